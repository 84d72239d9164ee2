/*
 * Supplies the enter transition for a navigation destination, choosing its form from the
 * isExpanded flag fixed at construction.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideIn
import androidx.compose.animation.core.tween
import androidx.compose.ui.unit.IntOffset
import androidx.navigation.NavBackStackEntry

private class ExpandEnterTransition(private val isExpanded: Boolean) :
    (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {

    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>) =
        if (isExpanded) {
            // When expanded, the content only fades in over 400 ms and does not move.
            fadeIn(tween(400))
        } else {
            // Otherwise the content slides in from one full width to the right over 400 ms, while
            // its fade-in lasts 800 ms and is still running after the slide ends.
            slideIn(tween(400)) { IntOffset(it.width, 0) }
                .plus(
                    fadeIn(tween(800))
                )
        }
}
