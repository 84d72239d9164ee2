/*
 * Renders the settings top app bar for the current route. A remembered flag, keyed on route, hides
 * the back arrow on three routes. The title slot invokes the content returned by
 * RouteTitleContent. The arrow's click handler is the function SettingsBackAction builds from
 * action. The bar uses the flavor's settings background and zero top insets.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obvolor.radioapplication.ui.theme.LocalSettings

@Composable
fun ExtendTopBar(
    route: String,
    action: (SettingsViewModel.Actions) -> Unit
) {
    // The top-level settings screens show no back button
    val showBack = remember(route) {
        // derivedStateOf reads no snapshot state here, so the flag changes only when route changes
        // and remember re-runs; for example, SoundSettings.route gives false and hides the arrow.
        derivedStateOf {
            !listOf(
                SettingsViewModel.Screen.Information.route,
                SettingsViewModel.Screen.SettingsMessages.route,
                SettingsViewModel.Screen.SoundSettings.route
            ).contains(route)
        }
    }

    // WindowInsets(top = 0.dp) stops the bar from adding its own top inset padding.
    TopAppBar(
        title = { RouteTitleContent(route, showBack)() },
        navigationIcon = {
            if (showBack.value) {
                IconButton(
                    modifier = Modifier.padding(start = 8.dp),
                    onClick = remember(action) {
                        // The result of SettingsBackAction(action) is the click handler, built once per
                        // action instance, so it is not recreated on every recomposition.
                        SettingsBackAction(action)
                    }
                ) {
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = ""
                    )
                }
            }
        },
        windowInsets = WindowInsets(top = 0.dp),
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = LocalSettings.current.flavorColors.settingsBackground
        )
    )
}
