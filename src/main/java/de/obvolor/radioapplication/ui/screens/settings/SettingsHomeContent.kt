/*
 * Adapts the settings home screen to the composable destination lambda shape used by navigation,
 * forwarding the captured state, action callback and controller.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class SettingsHomeContent(
    private val state: SettingsViewModel.States,
    private val action: (SettingsViewModel.Actions) -> Unit,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(transition: AnimatedContentScope, entry: NavBackStackEntry) {
        SettingsHome(
            state = state,
            action = action,
            navController = navController
        )
    }
}
