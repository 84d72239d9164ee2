package de.obvolor.radioapplication.ui.screens.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween

// The splash intro: the logo fades in while zooming from 1.2 to 1; buffer indicator and retry
// button fade in while sliding up from their start offset to 0.

suspend fun logoAlphaAnimation(alpha: Animatable<Float, AnimationVector1D>) {
    alpha.animateTo(1f, tween(1200, 200, LinearOutSlowInEasing))
}

suspend fun logoScaleAnimation(scale: Animatable<Float, AnimationVector1D>) {
    scale.animateTo(1f, tween(1400, 200, FastOutSlowInEasing))
}

suspend fun bufferAlphaAnimation(alpha: Animatable<Float, AnimationVector1D>) {
    alpha.animateTo(1f, tween(400, 0, LinearOutSlowInEasing))
}

suspend fun bufferTranslationAnimation(translation: Animatable<Float, AnimationVector1D>) {
    translation.animateTo(0f, tween(400, 0, LinearOutSlowInEasing))
}

suspend fun retryAlphaAnimation(alpha: Animatable<Float, AnimationVector1D>) {
    alpha.animateTo(1f, tween(400, 0, LinearOutSlowInEasing))
}

suspend fun retryTranslationAnimation(translation: Animatable<Float, AnimationVector1D>) {
    translation.animateTo(0f, tween(400, 0, LinearOutSlowInEasing))
}
