/*
 * Slides the incoming screen up into place over 400 ms. The start offset is the full height, so
 * content 1920 px tall begins 1920 px down, just out of view.
 */
package de.obvolor.radioapplication.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.navigation.NavBackStackEntry

internal object PermissionsEnterSlide :
    (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition =
        slideInVertically(tween(400), PermissionsSlideOffset)
}
