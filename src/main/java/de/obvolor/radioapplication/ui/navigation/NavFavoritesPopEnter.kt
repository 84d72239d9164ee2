/*
 * Supplies the transition used when favorites becomes visible again after popping back to it: no
 * animation.
 */
package de.obvolor.radioapplication.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry

/**
 * Pop entry transition for the content inside the [NavFavoritesScreen] (NONE)
 */
internal object NavFavoritesPopEnter : Function1<AnimatedContentTransitionScope<NavBackStackEntry>, EnterTransition> {

    /**
     * With None, the content reappears at once without fading or sliding.
     */
    override operator fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition =
        EnterTransition.None
}
