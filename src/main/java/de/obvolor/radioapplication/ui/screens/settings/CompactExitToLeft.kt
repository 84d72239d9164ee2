/*
 * Builds the exit animation for content leaving to the left, and isExpanded picks between two
 * styles.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideOut
import androidx.navigation.NavBackStackEntry

class CompactExitToLeft(private val isExpanded: Boolean) :
    (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(
        scope: AnimatedContentTransitionScope<NavBackStackEntry>,
    ): ExitTransition =
        when (isExpanded) {
            // When expanded, the outgoing content disappears at once with no animation.
            true -> ExitTransition.None
            // In the compact case the content slides a full width to the left over 400 ms. The 200
            // ms fade-out makes it invisible about halfway through the slide.
            false -> slideOut(
                animationSpec = tween(400),
                targetOffset = ExitToLeft
            ) + fadeOut(animationSpec = tween(200))
        }
}
