/*
 * A composable navigation destination that shows the topics screen, backed by a TopicViewModel
 * resolved from its own Koin scope. On each composition it intercepts system back, gets or creates
 * that scope, links it to the activity's scope and registers its disposal. It then resolves the
 * view model and passes the view model's action and lifecycle-collected state to TopicsScreen.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import de.obvolor.radioapplication.features.RadioActivity
import de.obvolor.radioapplication.ui.screens.settings.SettingsViewModel.Actions
import de.obvolor.radioapplication.ui.screens.topics.TopicViewModel
import de.obvolor.radioapplication.ui.screens.topics.TopicsScreen
import de.obvolor.radioapplication.utils.KoinScopeDisposer
import org.koin.androidx.compose.defaultExtras
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.compose.getKoin
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.qualifier.named

/**
 * [TopicsDestination] is the destination composable that shows the topics screen.
 */
internal class TopicsDestination(
    private val action: (Actions) -> Unit,
) : @Composable (
        AnimatedContentScope,
        NavBackStackEntry,
    ) -> Unit {

    @OptIn(KoinInternalApi::class)
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
    ) {
        // System back is routed to the settings handler as OnBackPressed in place of the default
        // back behaviour.
        BackHandler { action(Actions.OnBackPressed) }

        val koin = getKoin()
        // Scope for the topics view model, linked to the activity scope
        val topicScope = koin.getOrCreateScope("topics", named("topicsScope"))
        // This requires the composition's context to be a RadioActivity itself; any other context
        // makes the cast throw a ClassCastException.
        topicScope.linkTo((LocalContext.current as RadioActivity).scope)
        // Because the key is Unit, the disposer is set up once when the destination enters
        // composition, and its disposal runs when the destination leaves.
        DisposableEffect(Unit, KoinScopeDisposer(topicScope))
        // If no owner is provided, checkNotNull throws an IllegalStateException with this message.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // The view model is kept in the owner's ViewModelStore, while its dependencies come from
        // topicScope; the null arguments leave the key, the qualifier and the parameters unset.
        val viewModel: TopicViewModel = resolveViewModel(TopicViewModel::class, viewModelStoreOwner.viewModelStore,
            null, defaultExtras(viewModelStoreOwner), null, topicScope, null)
        // Collection pauses while the lifecycle is below STARTED, and each new state value
        // recomposes TopicsScreen.
        val uiState by viewModel.uiState.collectAsStateWithLifecycle()
        TopicsScreen(action = viewModel.action, state = uiState)
    }
}
