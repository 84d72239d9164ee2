/*
 * Shows the settings destination: it gets a Koin scope by a fixed id, links it to the activity's
 * scope, resolves a SettingsViewModel there and passes its collected state, its action and the
 * route argument to SettingsScreen. The scope closes when this content leaves composition.
 */
package de.obvolor.radioapplication.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import de.obvolor.radioapplication.features.RadioActivity
import de.obvolor.radioapplication.ui.screens.settings.SettingsScreen
import de.obvolor.radioapplication.ui.screens.settings.SettingsViewModel
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.getKoin
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class RadioNavigationSettingsContent(
    private val navigate: (RadioNavigationImpl.Destination) -> Unit
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A fixed id returns the same scope on every recomposition; once that scope is closed, the
        // next visit creates a new one.
        val koinScope: Scope = getKoin().getOrCreateScope(
            scopeId = "settings",
            qualifier = named("settingsScope")
        )
        // Lets the screen scope resolve definitions from the activity scope
        val context = LocalContext.current as RadioActivity
        koinScope.linkTo(context.scope)

        DisposableEffect(key1 = Unit) {
            onDispose { koinScope.close() }
        }

        val viewModel: SettingsViewModel = koinViewModel(scope = koinScope)
        // Falls back to an empty route when the argument is absent; the !! throws if the entry has
        // no arguments bundle at all.
        val route: String = entry.arguments!!.getString(RadioNavigationImpl.ARG_SETTINGS_ROUTE, "")
        val state: SettingsViewModel.States by viewModel.states.collectAsStateWithLifecycle()

        SettingsScreen(
            settingsRoute = route,
            navigate = navigate,
            uiState = state,
            actions = viewModel.action
        )
    }
}
