/*
 * Fills a bottom sheet with the topics info screen: a Koin scope with a fixed id, linked to the
 * activity's scope, supplies a TopicsInfoViewModel whose state and action reach TopicsInfoScreen
 * along with the navigate callback.
 */
package de.obvolor.radioapplication.ui.navigation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import de.obvolor.radioapplication.features.RadioActivity
import de.obvolor.radioapplication.ui.screens.topicsinfo.TopicsInfoScreen
import de.obvolor.radioapplication.ui.screens.topicsinfo.TopicsInfoViewModel
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.getKoin
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class RadioNavigationTopicsInfoContent(
    private val navigate: (RadioNavigationImpl.Destination) -> Unit
) {
    @Composable
    operator fun invoke(bottomSheet: ColumnScope, entry: NavBackStackEntry) {
        val scope: Scope = getKoin().getOrCreateScope(
            scopeId = "topicsInfo",
            qualifier = named(name = "topicsInfoScope")
        )
        // Lets the screen scope resolve definitions from the activity scope
        val context: RadioActivity = LocalContext.current as RadioActivity
        scope.linkTo(context.scope)

        // Closing on dispose lets the next showing of the sheet get a new scope from
        // getOrCreateScope.
        DisposableEffect(key1 = Unit) {
            onDispose { scope.close() }
        }

        // Resolved from the screen scope, so the view model can depend on definitions from both
        // that scope and the linked activity scope.
        val viewModel: TopicsInfoViewModel = koinViewModel(scope = scope)
        val uiState: TopicsInfoViewModel.State by viewModel.state.collectAsStateWithLifecycle()

        TopicsInfoScreen(
            state = uiState,
            action = viewModel.action,
            navigate = navigate
        )
    }
}
