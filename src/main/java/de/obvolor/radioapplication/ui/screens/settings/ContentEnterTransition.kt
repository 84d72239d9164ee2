/*
 * Builds the enter animation for a destination on forward navigation, and the isExpanded flag
 * chooses between a plain fade and a slide from the right.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideIn
import androidx.compose.ui.unit.IntOffset
import androidx.navigation.NavBackStackEntry

private class ContentEnterTransition(
    private val isExpanded: Boolean,
) : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {

    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        return if (isExpanded) {
            // When isExpanded is true, the content only fades in over 400 ms and does not move.
            fadeIn(animationSpec = tween(animationDuration))
        } else {
            // Otherwise the content starts one full width to the right and slides in over 400 ms,
            // while the fade-in lasts 800 ms.
            slideIn(animationSpec = tween(animationDuration)) { fullSize ->
                IntOffset(fullSize.width, 0)
            } + fadeIn(animationSpec = tween(animationDuration * 2))
        }
    }

    private companion object {
        private const val animationDuration = 400
    }
}
