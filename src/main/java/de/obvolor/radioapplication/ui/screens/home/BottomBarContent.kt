/*
 * Draws the home screen's bottom navigation with one item per entry in the state's
 * bottomNavigation list, and reports taps through the action callback as OnNavigationPressed
 * carrying the tab's position. The highlighted tab is chosen by comparing each position with
 * state.index and passing that flag to the icon.
 */
package de.obvolor.radioapplication.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import de.obvolor.domain.model.TabElement

internal class BottomBarContent(
    private val state: HomeViewModel.HomeState,
    private val action: (HomeViewModel.Actions) -> Unit
) {
    @Composable
    operator fun RowScope.invoke() {
        state.bottomNavigation.forEachIndexed { index, tabElement: TabElement ->
            val color = MaterialTheme.colorScheme.onSurface
            // Keyed on action and index, so the same click lambda is reused across recompositions
            // and rebuilt only when either changes.
            val onClick = remember(action, index) {
                {
                    action(HomeViewModel.Actions.OnNavigationPressed(index))
                }
            }
            BottomNavigationItem(
                selected = false,
                onClick = onClick,
                icon = {
                    BottomNavigationIcon(
                        tabElement.iconUrl,
                        index == state.index
                    )
                },
                modifier = Modifier,
                selectedContentColor = color,
            )
        }
    }
}
