/*
 * Defines the animation used when the shown page list changes. The new content fades in from fully
 * transparent over 600 ms while the old content fades out at the same time with default settings.
 */
package de.obvolor.radioapplication.ui.screens.home

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith

import de.obvolor.domain.model.PageElement

internal object PageTransition : (AnimatedContentTransitionScope<List<PageElement>>) -> ContentTransform {
    override fun invoke(
        animatedContent: AnimatedContentTransitionScope<List<PageElement>>
    ): ContentTransform {
        return fadeIn(
            animationSpec = tween(600),
            initialAlpha = 0f
        ) togetherWith fadeOut()
    }
}
