/*
 * Nav options that pop the back stack to the settings home route; since inclusive is false, home
 * stays as the top entry.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.navigation.NavOptionsBuilder

data object SettingsHomeNavigateTwo : (NavOptionsBuilder) -> Unit {
    override fun invoke(navOptionsBuilder: NavOptionsBuilder) {
        navOptionsBuilder.apply {
            popUpTo(SettingsViewModel.Screen.SettingsHome.route) {
                inclusive = false
            }
        }
    }

}
