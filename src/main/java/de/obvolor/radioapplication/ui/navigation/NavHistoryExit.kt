/*
 * Exit transition for the history screen that removes it with no animation.
 */
package de.obvolor.radioapplication.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

/**
 * Ausgangs-Animation für den Verlauf.
 * Keine Exit-Animation.
 */
internal object NavHistoryExit :
    (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    /**
     * With ExitTransition.None, the outgoing content leaves at once while any enter transition of
     * the new screen still runs.
     */
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition =
        ExitTransition.None
}
