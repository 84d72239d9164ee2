/*
 * Builds the exit animation for the screen being covered by forward navigation, and the isExpanded
 * flag picks either no animation or a slide to the left.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideOut
import androidx.compose.ui.unit.IntOffset
import androidx.navigation.NavBackStackEntry

private class ContentExitTransition(
    private val isExpanded: Boolean,
) : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {

    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
        return if (isExpanded) {
            // When isExpanded is true, the old content disappears without any animation, leaving
            // only the new content's fade visible.
            ExitTransition.None
        } else {
            // Otherwise it slides one full width to the left over 400 ms, opposite to the entering
            // content's slide from the right, and fades out in 200 ms.
            slideOut(animationSpec = tween(animationDuration)) { fullSize ->
                IntOffset(-fullSize.width, 0)
            } + fadeOut(animationSpec = tween(animationDuration / 2))
        }
    }

    private companion object {
        private const val animationDuration = 400
    }
}
