/*
 * Shows the onboarding destination. It gets or creates a Koin scope linked to the hosting
 * activity's scope and resolves the onboarding view model from it. The screen receives the view
 * model's state and actions. The scope is closed when this content leaves composition.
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
import de.obvolor.radioapplication.ui.screens.onboarding.OnBoardingViewModel
import de.obvolor.radioapplication.ui.screens.onboarding.OnboardingScreen
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.getKoin
import org.koin.core.qualifier.named

internal class OnboardingDestinationContent(
    private val navigate: (RadioNavigationImpl.Destination) -> Unit,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val koinScope = getKoin().getOrCreateScope("onboarding", named("onboardingScope"))
        // The cast throws if the hosting context is not a RadioActivity.
        val radioActivity = LocalContext.current as RadioActivity
        // Lets the screen scope resolve dependencies from the activity scope
        koinScope.linkTo(radioActivity.scope)
        // Keyed on Unit, so the scope is closed once, on leaving composition.
        DisposableEffect(Unit) { onDispose { koinScope.close() } }

        // No parameters are passed here, so the view model is built only from scope dependencies.
        val viewModel = koinViewModel<OnBoardingViewModel>(scope = koinScope)
        val state by viewModel.state.collectAsStateWithLifecycle()
        OnboardingScreen(navigate = navigate, state = state, action = viewModel.action)
    }
}
