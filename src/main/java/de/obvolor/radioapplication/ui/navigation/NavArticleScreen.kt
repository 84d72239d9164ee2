/*
 * Shows the article web page for a navigation entry. It gets or creates a Koin scope for the page,
 * links it to the hosting activity's scope, and resolves a WebViewModel inside that scope. It then
 * passes the URL, the decoded title, the view model's actions and its collected state to
 * WebViewScreen. The scope is closed when this content leaves composition.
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
import de.obvolor.radioapplication.ui.screens.webview.WebViewModel
import de.obvolor.radioapplication.ui.screens.webview.WebViewScreen
import java.net.URLDecoder
import org.koin.androidx.compose.defaultExtras
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.compose.getKoin
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.qualifier.named

/**
 * Holds the navigation callback, which is handed unchanged to WebViewScreen as its onNavigate.
 */
@OptIn(KoinInternalApi::class)
internal class NavArticleScreen(
    private val navigate: (RadioNavigationImpl.Destination) -> Unit
) {

    /**
     * Must be hosted in RadioActivity, because the context is cast to it; any other context throws
     * ClassCastException.
     */
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // If the entry carries no arguments, the whole block is skipped and nothing is drawn.
        entry.arguments?.let { bundle ->
            // Scope for the article screen
            val articleScope = getKoin().getOrCreateScope(
                scopeId = "webView",
                qualifier = named("webViewScope")
            ).also { scope ->
                scope.linkTo((LocalContext.current as RadioActivity).scope)
            }

            // Clean up scope when leaving the composable
            DisposableEffect(Unit) {
                // The effect is keyed on Unit, so it is registered once and the scope closes only
                // on leaving composition, not on recomposition.
                onDispose { articleScope.close() }
            }

            // Article screen's ViewModel
            val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
                "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
            }
            // The view model lives in the current owner's store, so recompositions get the same
            // instance, and its dependencies resolve from articleScope.
            val viewModel = resolveViewModel(
                vmClass = WebViewModel::class,
                viewModelStore = viewModelStoreOwner.viewModelStore,
                extras = defaultExtras(viewModelStoreOwner),
                scope = articleScope
            )

            // A missing URL argument becomes an empty string rather than null.
            val webUrl = bundle.getString(RadioNavigationImpl.ARG_URL, "")
            val encodedWebTitle = bundle.getString(RadioNavigationImpl.ARG_TITLE, "")
            // The title arrives URL-encoded, so for example "Top%20News+Today" decodes to "Top
            // News Today".
            val decodedWebTitle = URLDecoder.decode(encodedWebTitle, "utf-8")

            // Collects only while the lifecycle is at least STARTED, and each new state triggers
            // recomposition.
            val state: WebViewModel.State by viewModel.state.collectAsStateWithLifecycle()

            WebViewScreen(
                onNavigate = navigate,
                webUrl = webUrl,
                webTitle = decodedWebTitle,
                onAction = viewModel.action,
                state = state
            )
        }
    }

}
