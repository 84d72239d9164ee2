/*
 * Builds the enter animation for content arriving from the right, and isExpanded picks between two
 * styles.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideIn
import androidx.navigation.NavBackStackEntry

class CompactEnterFromRight(private val isExpanded: Boolean) :
    (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(
        scope: AnimatedContentTransitionScope<NavBackStackEntry>,
    ): EnterTransition =
        when (isExpanded) {
            // When expanded there is no slide, only a fade-in lasting 400 ms.
            true -> fadeIn(animationSpec = tween(400))
            // Otherwise the content slides in from one full width to the right over 400 ms and
            // fades in over 800 ms.
            false -> slideIn(
                animationSpec = tween(400),
                initialOffset = EnterFromRight
            ) + fadeIn(animationSpec = tween(800))
        }
}
