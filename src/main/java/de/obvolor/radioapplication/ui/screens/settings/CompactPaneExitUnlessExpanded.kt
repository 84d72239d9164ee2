/*
 * Picks a pane's exit animation: none when the expanded flag given at construction is set,
 * otherwise a 400 ms leftward slide with a 200 ms fade-out.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideOut
import androidx.navigation.NavBackStackEntry

internal class CompactPaneExitUnlessExpanded(
    private val isExpanded: Boolean,
) : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    /**
     * With ExitTransition.None the outgoing content is removed without any slide or fade.
     */
    override fun invoke(transition: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition =
        if (isExpanded) ExitTransition.None
        else slideOut(tween(400), CompactPaneExitUnlessExpandedOffset) +
            fadeOut(tween(200), targetAlpha = 0f)
}
