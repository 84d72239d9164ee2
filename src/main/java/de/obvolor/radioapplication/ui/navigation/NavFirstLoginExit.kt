/*
 * Supplies the exit transition for the first-login content when another destination covers it: no
 * animation.
 */
package de.obvolor.radioapplication.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

/**
 * Exit transition for the content inside the [NavFirstLoginScreen] (NONE)
 */
internal object NavFirstLoginExit : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {

    /**
     * Returning None removes the content immediately instead of animating it out.
     */
    override operator fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition =
        ExitTransition.None
}
