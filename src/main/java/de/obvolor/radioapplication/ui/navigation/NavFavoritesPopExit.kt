package de.obvolor.radioapplication.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideOutVertically
import androidx.navigation.NavBackStackEntry

/**
 * Pop exit transition for the content inside the [NavFavoritesScreen] (vertical slide)
 */
internal object NavFavoritesPopExit : Function1<AnimatedContentTransitionScope<NavBackStackEntry>, ExitTransition> {

    /**
     * Slides down by the full height over 400 ms, so popped content leaves past the bottom edge,
     * mirroring NavFavoritesEnter.
     */
    override operator fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition =
        // Slide out vertically
        slideOutVertically(tween(400)) { NavFavoritesPopExitOffset(it) }
}
