/*
 * Supplies the transition used when the first-login content is shown again after the screen on top
 * is popped: a plain fade-in.
 */
package de.obvolor.radioapplication.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.navigation.NavBackStackEntry

/**
 * Pop entry transition for the content inside the [NavFirstLoginScreen] (fade in)
 */
internal object NavFirstLoginPopEnter : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {

    /**
     * Alpha goes from 0 to 1 over 400 ms, with no slide or scale, unlike the initial enter.
     */
    override operator fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition =
        fadeIn(tween(400))
}
