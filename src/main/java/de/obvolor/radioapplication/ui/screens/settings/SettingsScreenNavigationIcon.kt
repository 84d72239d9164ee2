/*
 * Renders the back button for the settings screen. Tapping it only passes OnBackPressed to the
 * supplied action callback and leaves the reaction to the caller.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable

@Composable
internal fun SettingsScreenNavigationIcon(action: (SettingsViewModel.Actions) -> Unit) {
    // The auto-mirrored arrow flips in right-to-left layouts, and the content description gives
    // screen readers a localized label.
    androidx.compose.material3.IconButton(
        onClick = { action(SettingsViewModel.Actions.OnBackPressed) },
        content = {
            androidx.compose.material3.Icon(
                imageVector = androidx.compose.material.icons.Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription =
                    androidx.compose.ui.res.stringResource(de.obvolor.radioapplication.R.string.back_icon)
            )
        }
    )
}
