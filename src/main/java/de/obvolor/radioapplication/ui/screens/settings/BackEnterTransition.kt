/*
 * Builds the enter animation for a destination on back navigation. The content slides in from the
 * left edge over 400 ms and fades in over 800 ms, and it does this the same way whether isExpanded
 * is true or false.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideIn
import androidx.compose.ui.unit.IntOffset
import androidx.navigation.NavBackStackEntry

private class BackEnterTransition(
    private val isExpanded: Boolean,
) : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {

    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        return if (isExpanded) {
            // The lambda receives the content's full size, so an offset of minus its width starts
            // the content just off the left edge before it slides to zero.
            slideIn(animationSpec = tween(animationDuration)) { fullSize ->
                IntOffset(-fullSize.width, 0)
            } + fadeIn(animationSpec = tween(animationDuration * 2))
        } else {
            slideIn(animationSpec = tween(animationDuration)) { fullSize ->
                IntOffset(-fullSize.width, 0)
            } + fadeIn(animationSpec = tween(animationDuration * 2))
        }
    }

    private companion object {
        /**
         * This is the tween duration in milliseconds. The fade-in doubles it to 800, so the fade
         * continues after the slide has ended.
         */
        private const val animationDuration = 400
    }
}
