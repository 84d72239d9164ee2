/*
 * Supplies the exit transition for the favorites content when another destination is pushed over
 * it: no animation.
 */
package de.obvolor.radioapplication.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

/**
 * Exit transition for the content inside the [NavFavoritesScreen] (NONE)
 */
internal object NavFavoritesExit : Function1<AnimatedContentTransitionScope<NavBackStackEntry>, ExitTransition> {

    /**
     * With None, the content is removed at once instead of animating out.
     */
    override operator fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition =
        ExitTransition.None
}
