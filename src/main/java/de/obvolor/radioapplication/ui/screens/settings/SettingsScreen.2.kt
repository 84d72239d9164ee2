package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl
import de.obvolor.radioapplication.ui.theme.localSettings

// Two-pane settings layout: the settings home list on the left, separated by a thin
// divider from the selected settings page, which has its own top bar, on the right.
@Composable
fun Extend(
        state: SettingsViewModel.States,
        action: (SettingsViewModel.Actions) -> Unit,
        navController: NavHostController,
        navigateTo: (RadioNavigationImpl.Destination) -> Unit
) {
        // Reading the route as state makes this screen recompose whenever the back stack changes.
        // The value is null while there is no entry or destination.
        val navigationState = navController.currentBackStackEntryAsState().value?.destination?.route

        val settings = localSettings.current
        Scaffold(
                containerColor = settings.flavorColors.settingsBackground,
                topBar = {
                        Column {
                                TopAppBar(
                                        title = { SettingsTitle(state) },
                                        navigationIcon = { SettingsNavigationIcon(navigateTo) },
                                        colors = TopAppBarDefaults.topAppBarColors(containerColor = settings.flavorColors.settingsBackground)
                                )
                                // The divider sits inside the topBar column, so the Scaffold
                                // counts it in the top bar height it passes down as padding.
                                HorizontalDivider(
                                        thickness = 0.5.dp,
                                        color = settings.flavorColors.settingsSeparator
                                )
                        }
                }
        ) {

                // Applying the outer Scaffold's padding keeps both panes below the top bar and
                // divider.
                Row(
                        modifier = Modifier.padding(it),
                        verticalAlignment = Alignment.Top
                ) {
                        // The list pane takes only its minimum intrinsic width, and the rest goes
                        // to the right pane. This means its content has to support intrinsic
                        // measurement.
                        SettingsHome(
                                state = state,
                                action = action,
                                navController = navController,
                                modifier = Modifier.width(IntrinsicSize.Min)
                        )

                        VerticalDivider(
                                thickness = 0.5.dp,
                                color = settings.flavorColors.settingsSeparator
                        )

                        // The nested Scaffold fills the width left over after the list and the
                        // divider.
                        Scaffold(
                                modifier = Modifier.fillMaxWidth(),
                                containerColor = settings.flavorColors.settingsBackground,
                                topBar = {
                                        SettingsTopBar(navigationState, action)
                                }
                        ) {
                                SettingsContent(state = state, action = action, navController = navController)
                        }
                }
        }
}
