/*
 * Builds the exit animation for the screen being left on back navigation. The content slides out
 * toward the right over 400 ms and fades out in 200 ms, with the same result for either isExpanded
 * value.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideOut
import androidx.compose.ui.unit.IntOffset
import androidx.navigation.NavBackStackEntry

private class BackExitTransition(
    private val isExpanded: Boolean,
) : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {

    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
        return if (isExpanded) {
            // A positive full width moves the content one whole width to the right, so it ends the
            // slide fully outside its bounds.
            slideOut(animationSpec = tween(animationDuration)) { fullSize ->
                IntOffset(fullSize.width, 0)
            } + fadeOut(animationSpec = tween(animationDuration / 2))
        } else {
            slideOut(animationSpec = tween(animationDuration)) { fullSize ->
                IntOffset(fullSize.width, 0)
            } + fadeOut(animationSpec = tween(animationDuration / 2))
        }
    }

    private companion object {
        /**
         * This is in milliseconds. The fade-out halves it, 400 / 2 = 200, so the content is
         * invisible before the slide finishes.
         */
        private const val animationDuration = 400
    }
}
