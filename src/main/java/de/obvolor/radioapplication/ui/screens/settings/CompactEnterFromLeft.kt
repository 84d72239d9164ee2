/*
 * Builds the enter animation for content arriving from the left: a full-width slide lasting 400 ms
 * combined with a fade-in lasting 800 ms, so the fade is still running after the slide ends.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideIn
import androidx.navigation.NavBackStackEntry

class CompactEnterFromLeft(private val isExpanded: Boolean) :
    (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(
        scope: AnimatedContentTransitionScope<NavBackStackEntry>,
    ): EnterTransition =
        when (isExpanded) {
            // The two branches differ only in the offset object, and EnterFromLeftExpanded and
            // EnterFromLeft both return minus the full width. On a 1080 px wide container, for
            // example, both start at x = -1080.
            true -> slideIn(
                animationSpec = tween(400),
                initialOffset = EnterFromLeftExpanded
            ) + fadeIn(animationSpec = tween(800))
            false -> slideIn(
                animationSpec = tween(400),
                initialOffset = EnterFromLeft
            ) + fadeIn(animationSpec = tween(800))
        }
}
