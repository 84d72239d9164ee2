/*
 * Enter transition for the history screen that shows it with no animation.
 */
package de.obvolor.radioapplication.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry

/**
 * Eingangs-Animation für den Verlauf.
 * Keine Enter-Animation.
 */
internal object NavHistoryEnterNone :
    (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    /**
     * EnterTransition.None puts the incoming content in place at once, without a fade or slide.
     */
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition =
        EnterTransition.None
}
