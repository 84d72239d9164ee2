/*
 * Builds the exit animation for content leaving to the right: a slide lasting 400 ms together with
 * a faster fade-out lasting 200 ms.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideOut
import androidx.navigation.NavBackStackEntry

class CompactExitToRight(private val isExpanded: Boolean) :
    (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(
        scope: AnimatedContentTransitionScope<NavBackStackEntry>,
    ): ExitTransition =
        when (isExpanded) {
            // Both branches use the same timing. ExitToRightExpanded and ExitToRight both target
            // plus the full width, so on a 1080 px wide container the content ends at x = 1080 in
            // either case.
            true -> slideOut(
                animationSpec = tween(400),
                targetOffset = ExitToRightExpanded
            ) + fadeOut(animationSpec = tween(200))
            false -> slideOut(
                animationSpec = tween(400),
                targetOffset = ExitToRight
            ) + fadeOut(animationSpec = tween(200))
        }
}
