package de.obvolor.radioapplication.ui.screens.settings

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry

internal class SoundSettingsContent(
    private val action: (SettingsViewModel.Actions) -> Unit,
    private val state: SettingsViewModel.States
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        navEntry: NavBackStackEntry
    ) {
        // Remembered per action so the same BackPressedAction instance survives recompositions and is
        // only rebuilt when action changes.
        val actionOnBackPressed = remember(action) {
            BackPressedAction(action)
        }
        // Intercepts system back while this screen is composed.
        BackHandler { actionOnBackPressed() }
        SoundSettings(state, action)
    }
}
