/*
 * Chooses a pane's exit animation from an expanded flag fixed at construction, pairing a 400 ms
 * slide with a 200 ms fade-out that run together.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideOut
import androidx.navigation.NavBackStackEntry

internal class CompactPaneExitByState(
    private val isExpanded: Boolean,
) : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    /**
     * Both branch offsets return plus the width, so either flag value slides content off to the
     * right, and the fade finishes at the slide's midpoint.
     */
    override fun invoke(transition: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition =
        if (isExpanded)
            slideOut(tween(400), CompactPaneExitExpandedOffset) +
                fadeOut(tween(200), targetAlpha = 0f)
        else
            slideOut(tween(400), CompactPaneExitCollapsedOffset) +
                fadeOut(tween(200), targetAlpha = 0f)
}
