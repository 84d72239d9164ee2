/*
 * Draws the home top bar's buttons, one IconButton per entry in state.topBarActions. Each entry's
 * navigation type is mapped to the matching home action, which is sent through the callback when
 * the button is tapped.
 */
package de.obvolor.radioapplication.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class TopBarContent(
    private val state: HomeViewModel.HomeState,
    private val action: (HomeViewModel.Actions) -> Unit
) {

    @Composable
    operator fun RowScope.invoke() {
        state.topBarActions.forEach { navigation ->
            val act = when (navigation.action) {
                HomeViewModel.TopNavigationTypes.TOP_NAV_SETTINGS -> HomeViewModel.Actions.OnSettingsPressed
                HomeViewModel.TopNavigationTypes.TOP_NAV_HISTORY -> HomeViewModel.Actions.OnHistoryPressed
                HomeViewModel.TopNavigationTypes.TOP_NAV_FAVORITES -> HomeViewModel.Actions.OnFavoritesPressed
            }
            val onClick = remember(action, act) {
                {
                    action(act)
                }
            }
            IconButton(onClick = onClick) {
                NavigationIcon(navigation.action, navigation.icon)
            }
        }
    }
}
