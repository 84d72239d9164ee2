/*
 * Exit transition for the history screen that slides it down out of view, matching the 400 ms
 * enter slide.
 */
package de.obvolor.radioapplication.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideOutVertically
import androidx.navigation.NavBackStackEntry

/**
 * Ausgangs-Animation für den Verlauf.
 * Gleiche Geschwindigkeit wie Enter — fährt nach unten raus.
 */
internal object NavHistoryExitSlide :
    (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition =
        slideOutVertically(animationSpec = tween(400)) { it }
}
