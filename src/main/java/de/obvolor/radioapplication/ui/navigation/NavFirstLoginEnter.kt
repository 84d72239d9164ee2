package de.obvolor.radioapplication.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleIn
import androidx.compose.animation.slideInVertically
import androidx.navigation.NavBackStackEntry

/**
 * Entry transition for the content inside the [NavFirstLoginScreen] (fade in, vertical slide, and scale)
 */
internal object NavFirstLoginEnter : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {

    /**
     * All three run together over 400 ms: fading from transparent, rising from 1/12 of the height
     * below, and shrinking from 110% to normal size.
     */
    override operator fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition =
        // Fade in, slide in vertically, and scale from 1.1
        fadeIn(tween(400)) +
        slideInVertically(tween(400)) { NavFirstLoginEnterOffset(it) } +
        scaleIn(tween(400), 1.1f)
}
