/*
 * Chooses a pane's enter animation from an expanded flag fixed at construction, pairing a 400 ms
 * slide with an 800 ms fade-in that run together.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideIn
import androidx.navigation.NavBackStackEntry

internal class CompactPaneEnter(
    private val isExpanded: Boolean,
) : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    /**
     * Each branch uses its own offset object, and both of those return minus the width, so either
     * flag value slides content in from the left.
     */
    override fun invoke(transition: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition =
        if (isExpanded)
            slideIn(tween(400), CompactPaneEnterExpandedOffset) +
                fadeIn(tween(800), initialAlpha = 0f)
        else
            slideIn(tween(400), CompactPaneEnterCollapsedOffset) +
                fadeIn(tween(800), initialAlpha = 0f)
}
