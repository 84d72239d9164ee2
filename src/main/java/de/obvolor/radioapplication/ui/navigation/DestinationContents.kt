/*
 * Gives six navigation destinations a holder that, when composed for a back stack entry, gets the
 * screen's view model from a Koin scope, collects its state with lifecycle awareness, and passes
 * that state, the view model's action callback and the navigate callback into the screen. Each
 * holder keeps only the navigate callback, so a screen asks to move and the graph owner decides
 * how. Five holders get their view model through getKoinViewModel with a scope id and qualifier;
 * the podcast holder opens its scope itself so it can pass the entry's id argument to the view
 * model.
 */
package de.obvolor.radioapplication.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import de.obvolor.radioapplication.features.RadioActivity
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl.Destination
import de.obvolor.radioapplication.ui.screens.advertisement.AdvertisementScreen
import de.obvolor.radioapplication.ui.screens.advertisement.AdvertisementViewModel
import de.obvolor.radioapplication.ui.screens.history.HistoryScreen
import de.obvolor.radioapplication.ui.screens.history.HistoryViewModel
import de.obvolor.radioapplication.ui.screens.home.HomeScreen
import de.obvolor.radioapplication.ui.screens.home.HomeViewModel
import de.obvolor.radioapplication.ui.screens.player.PlayerScreen
import de.obvolor.radioapplication.ui.screens.player.PlayerViewModel
import de.obvolor.radioapplication.ui.screens.podcast.PodcastScreen
import de.obvolor.radioapplication.ui.screens.podcast.PodcastViewModel
import de.obvolor.radioapplication.ui.screens.usercentrics.UsercentricsScreen
import de.obvolor.radioapplication.ui.screens.usercentrics.UsercentricsViewModel
import de.obvolor.radioapplication.utils.KoinScopeDisposer
import de.obvolor.radioapplication.utils.getKoinViewModel
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.getKoin
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

// Destination contents of the screens below: each opens its screen's Koin scope like NavFavoritesScreen.

internal class HomeDestinationContent(private val navigate: (Destination) -> Unit) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val viewModel: HomeViewModel = getKoinViewModel("home", "homeScope")
        // collectAsStateWithLifecycle collects only while the lifecycle is at least started, and
        // reading through the delegate recomposes the screen on each new state.
        val state by viewModel.state.collectAsStateWithLifecycle()
        HomeScreen(state = state, navigate = navigate, action = viewModel.action)
    }
}

internal class PlayerDestinationContent(private val navigate: (Destination) -> Unit) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val viewModel: PlayerViewModel = getKoinViewModel("player", "playerScope")
        val state by viewModel.state.collectAsStateWithLifecycle()
        // The context is cast to RadioActivity, so this destination can only be composed inside
        // that activity; any other host throws ClassCastException.
        val castAvailable by (LocalContext.current as RadioActivity).castAvailable.collectAsStateWithLifecycle()
        PlayerScreen(navigate = navigate, action = viewModel.action, state = state, castAvailable = castAvailable)
    }
}

internal class PodcastDestinationContent(private val navigate: (Destination) -> Unit) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // getOrCreateScope returns the open scope with id podcast if there is one, so coming back
        // while it is still open reuses it.
        val koinScope = getKoin().getOrCreateScope("podcast", named("podcastScope"))
        // Linking to the activity's scope lets definitions missing from the podcast scope be
        // resolved from the activity's scope.
        koinScope.linkTo((LocalContext.current as RadioActivity).scope)
        // Keyed on Unit, so the disposer is set up once each time this content enters composition
        // and its dispose step runs when the content leaves.
        DisposableEffect(Unit, KoinScopeDisposer(koinScope))
        val viewModel = koinViewModel<PodcastViewModel>(
            scope = koinScope,
            parameters = { parametersOf(entry.arguments?.getString(RadioNavigationImpl.ARG_ID)) },
        )
        val state by viewModel.uiState.collectAsStateWithLifecycle()
        PodcastScreen(navigate = navigate, uiState = state, action = viewModel.action)
    }
}

internal class HistoryDestinationContent(private val navigate: (Destination) -> Unit) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val viewModel: HistoryViewModel = getKoinViewModel("history", "historyScope")
        val state by viewModel.state.collectAsStateWithLifecycle()
        HistoryScreen(state = state, action = viewModel.action, navigate = navigate)
    }
}

internal class AdvertisementDestinationContent(private val navigate: (Destination) -> Unit) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val viewModel: AdvertisementViewModel = getKoinViewModel("advertisement", "advertisementScope")
        val state by viewModel.state.collectAsStateWithLifecycle()
        AdvertisementScreen(navigate = navigate, state = state, action = viewModel.action)
    }
}

/** The consent banner opened again (privacy settings); done goes back. */
internal class PermissionsDestinationContent(private val navigate: (Destination) -> Unit) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val viewModel: UsercentricsViewModel = getKoinViewModel("usercentrics", "usercentricsScope")
        UsercentricsScreen(
            onDone = remember(navigate) { PermissionsBackAction(navigate) },
            state = viewModel.state.collectAsStateWithLifecycle().value,
            actions = viewModel.action,
        )
    }
}
