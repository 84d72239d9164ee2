/*
 * Shows the favorites screen. It gets or creates a Koin scope for the screen and links it to
 * RadioActivity's scope. It then resolves FavoritesViewModel inside that scope from the current
 * ViewModelStoreOwner and passes the view model's state, its action handler and the navigation
 * callback to FavoritesScreen. The scope is closed when this content leaves composition.
 */
package de.obvolor.radioapplication.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import de.obvolor.radioapplication.features.RadioActivity
import de.obvolor.radioapplication.ui.screens.favorites.FavoritesScreen
import de.obvolor.radioapplication.ui.screens.favorites.FavoritesViewModel
import org.koin.androidx.compose.defaultExtras
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.compose.getKoin
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.qualifier.named

/**
 * Holds the navigation callback that FavoritesScreen uses to move to other destinations.
 */
@OptIn(KoinInternalApi::class)
internal class NavFavoritesScreen(
    private val navigate: (RadioNavigationImpl.Destination) -> Unit
) {

    /**
     * Favorites screen content
     */
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Scope for the Favorites screen
        val favoritesScope = getKoin().getOrCreateScope(
            scopeId = "favorites",
            qualifier = named("favoritesScope")
        ).also { favoritesScope ->
            favoritesScope.linkTo((LocalContext.current as RadioActivity).scope)
        }

        // Clean up scope when leaving the composable
        DisposableEffect(Unit) {
            // Keyed on Unit, this runs its cleanup once, when the screen leaves composition, and
            // not on each recomposition.
            onDispose { favoritesScope.close() }
        }

        // Favorites screen's ViewModel
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // checkNotNull above throws IllegalStateException when no owner is provided; otherwise the
        // view model is kept in the owner's store and gets its dependencies from favoritesScope.
        val viewModel = resolveViewModel(
            vmClass = FavoritesViewModel::class,
            viewModelStore = viewModelStoreOwner.viewModelStore,
            extras = defaultExtras(viewModelStoreOwner),
            scope = favoritesScope
        )

        // Collection runs only while the lifecycle is at least STARTED, and each new state
        // recomposes the screen.
        val state: FavoritesViewModel.State by viewModel.state.collectAsStateWithLifecycle()

        // The screen itself holds no view model; it reads state and reports user input through
        // action.
        FavoritesScreen(
            state = state,
            action = viewModel.action,
            navigate = navigate
        )
    }

}
