/*
 * Supplies the enter transition for the favorites content: a 400 ms vertical slide whose starting
 * offset comes from NavFavoritesEnterOffset.
 */
package de.obvolor.radioapplication.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.navigation.NavBackStackEntry

/**
 * Entry transition for the content inside the [NavFavoritesScreen] (vertical slide)
 */
internal object NavFavoritesEnter : Function1<AnimatedContentTransitionScope<NavBackStackEntry>, EnterTransition> {

    /**
     * The offset equals the full height, so a 2000 px tall screen starts 2000 px below its place
     * and slides up to 0.
     */
    override operator fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition =
        // Slide in vertically
        slideInVertically(tween(400)) { NavFavoritesEnterOffset(it) }
}
