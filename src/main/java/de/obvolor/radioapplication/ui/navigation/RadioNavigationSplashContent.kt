/*
 * Shows the splash destination by resolving a SplashViewModel from a Koin scope with a fixed id,
 * linked to the activity's scope. It hands the collected UI state, the view model's action and the
 * navigate callback to SplashScreen.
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
import de.obvolor.radioapplication.ui.screens.splash.SplashScreen
import de.obvolor.radioapplication.ui.screens.splash.SplashViewModel
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.getKoin
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class RadioNavigationSplashContent(
    private val navigate: (RadioNavigationImpl.Destination) -> Unit
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val koinScope: Scope = getKoin().getOrCreateScope(
            scopeId = "splash",
            qualifier = named("splashScope")
        )
        // Lets the screen scope resolve definitions from the activity scope
        val context: RadioActivity = LocalContext.current as RadioActivity
        koinScope.linkTo(context.scope)

        // Keyed on Unit, so disposal runs once, when this content leaves composition, and ends the
        // scope along with what was resolved in it.
        DisposableEffect(key1 = Unit) {
            onDispose { koinScope.close() }
        }

        val viewModel: SplashViewModel = koinViewModel(scope = koinScope)
        // Collects only while the lifecycle is at least STARTED, starting from the flow's current
        // value.
        val state: SplashViewModel.SplashUIState by viewModel.uiState.collectAsStateWithLifecycle()

        SplashScreen(
            navigate = navigate,
            uiState = state,
            action = viewModel.action
        )
    }
}
