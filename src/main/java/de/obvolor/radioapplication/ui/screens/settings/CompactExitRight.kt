/*
 * Supplies the navigation exit animation that slides outgoing content off to the right while
 * fading it to full transparency.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideOut
import androidx.navigation.NavBackStackEntry

internal object CompactExitRight : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    /**
     * The 200 ms fade ends halfway through the 400 ms slide, so content is invisible for the rest
     * of its travel.
     */
    override fun invoke(transition: AnimatedContentTransitionScope<NavBackStackEntry>) =
        slideOut(tween(400), CompactExitRightOffset) +
            fadeOut(tween(200), targetAlpha = 0f)
}
