/*
 * Exit transition for the permissions screen that makes the outgoing screen vanish at once.
 */
package de.obvolor.radioapplication.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

/**
 * Ausgangs-Animation für den Berechtigungs-Screen.
 * Keine Exit-Animation.
 */
internal object NavFirstPermissionsExit : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    /**
     * ExitTransition.None runs no animation, so the outgoing content is removed without a fade or
     * slide.
     */
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition =
        ExitTransition.None
}
