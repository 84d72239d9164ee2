package de.obvolor.radioapplication.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.RippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Red ripples with the alpha a black content colour gets (Compose 1.7 ripple configuration). */
@OptIn(ExperimentalMaterial3Api::class)
internal val JetNewsRippleTheme: RippleConfiguration
    @Composable get() = RippleConfiguration(
        color = Color.Red,
        rippleAlpha = RippleAlpha(if (isSystemInDarkTheme()) 0.10f else 0.12f, 0.12f, 0.08f, 0.04f),
    )
