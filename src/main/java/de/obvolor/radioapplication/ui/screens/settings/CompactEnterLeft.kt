/*
 * Supplies the navigation enter animation that slides incoming content in from the left while it
 * fades in from full transparency.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideIn
import androidx.navigation.NavBackStackEntry

internal object CompactEnterLeft : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    /**
     * The 800 ms fade outlasts the 400 ms slide, so content stops moving before it is fully
     * opaque.
     */
    override fun invoke(transition: AnimatedContentTransitionScope<NavBackStackEntry>) =
        slideIn(tween(400), CompactEnterLeftOffset) +
            fadeIn(tween(800), initialAlpha = 0f)
}
