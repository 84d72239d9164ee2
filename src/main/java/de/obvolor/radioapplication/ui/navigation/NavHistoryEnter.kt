/*
 * Enter transition for the history screen that slides it up from below the visible area.
 */
package de.obvolor.radioapplication.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.navigation.NavBackStackEntry

/**
 * Eingangs-Animation für den Verlauf.
 * Fährt von unten in den Screen (400ms).
 */
internal object NavHistoryEnter :
    (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition =
        slideInVertically(initialOffsetY = { it }, animationSpec = tween(durationMillis = 400))
}
