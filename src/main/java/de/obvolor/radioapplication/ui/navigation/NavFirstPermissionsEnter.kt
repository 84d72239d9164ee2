/*
 * Enter transition for the permissions screen, written as an object of function type so it can be
 * passed where such a lambda is expected.
 */
package de.obvolor.radioapplication.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

/**
 * Eingangs-Animation für den Berechtigungs-Screen.
 * Langsames Fade-In (1200ms).
 */
internal object NavFirstPermissionsEnter : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    /**
     * Alpha goes from transparent to opaque over 1200 ms, using tween's default easing.
     */
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition =
        fadeIn(tween(durationMillis = 1200))
}
