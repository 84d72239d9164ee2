/*
 * Adapts ChangeSoundQuality to the call shape of navigation content: invoke takes an animation
 * scope and a back-stack entry, then renders ChangeSoundQuality with the stored state and action.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

internal class SoundQualityContent(
    private val state: SettingsViewModel.States,
    private val action: (SettingsViewModel.Actions) -> Unit,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        navEntry: NavBackStackEntry
    ) {
        ChangeSoundQuality(state, action)
    }
}
