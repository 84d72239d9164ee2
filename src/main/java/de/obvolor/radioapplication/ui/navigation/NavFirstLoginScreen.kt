/*
 * Shows the first-login screen with a view model resolved from a Koin scope that lives only while
 * this entry is composed. The fixed scope id returns the same scope on every recomposition, and a
 * Unit-keyed effect hands that scope to the disposer once, when the entry leaves composition.
 */
package de.obvolor.radioapplication.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import de.obvolor.radioapplication.features.RadioActivity
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl.Destination
import de.obvolor.radioapplication.ui.screens.firstlogin.FirstLoginScreen
import de.obvolor.radioapplication.ui.screens.firstlogin.FirstLoginViewModel
import de.obvolor.radioapplication.utils.KoinScopeDisposer
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.getKoin
import org.koin.core.qualifier.named

/**
 * Navigation-Screen-Composable für [FirstLoginScreen].
 *
 * Erzeugt/holt den Koin-Scope "firstLogin", verknüpft ihn mit dem Scope der
 * [RadioActivity] und räumt ihn beim Verlassen des Composable-Baums über
 * [KoinScopeDisposer] auf. [FirstLoginViewModel] wird in diesem Scope aufgelöst.
 */
internal class NavFirstLoginScreen(
    private val navigate: (Destination) -> Unit,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val koin = getKoin()
        val loginScope = koin.getOrCreateScope("firstLogin", named("firstLoginScope"))
        // The cast throws for any host context other than RadioActivity. Once linked, definitions
        // from the activity scope also resolve through loginScope.
        loginScope.linkTo((LocalContext.current as RadioActivity).scope)
        DisposableEffect(Unit, KoinScopeDisposer(loginScope))

        val viewModel: FirstLoginViewModel = koinViewModel(scope = loginScope)
        // State is collected only while the lifecycle is at least started, and each new value
        // recomposes the screen.
        FirstLoginScreen(
            navigate = navigate,
            state = viewModel.state.collectAsStateWithLifecycle().value,
            action = viewModel.action,
        )
    }
}
