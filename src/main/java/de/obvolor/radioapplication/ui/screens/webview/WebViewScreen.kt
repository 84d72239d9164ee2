/*
 * Shows a page in a platform WebView and routes both ways back, the top bar button and system
 * back, through WebViewModel. The screen reacts to the returned event by navigating and then
 * confirms it, so each event is acted on once.
 */
package de.obvolor.radioapplication.ui.screens.webview

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import de.obvolor.radioapplication.ui.components.TopBarCenter
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl.Destination

/**
 * Shows webUrl in an android WebView under webTitle; back leaves through the view model.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun WebViewScreen(
    onNavigate: (Destination) -> Unit,
    webUrl: String,
    webTitle: String,
    onAction: (WebViewModel.Action) -> Unit,
    state: WebViewModel.State,
) {
    // Keyed on the event, the effect runs again on each change; None returns before confirming, so
    // the reset to None does not start another round.
    LaunchedEffect(state.event) {
        when (state.event) {
            WebViewModel.Event.None -> return@LaunchedEffect
            WebViewModel.Event.NavigateBack -> onNavigate(Destination.ToBack())
        }
        onAction(WebViewModel.Action.OnEventFired)
    }
    BackHandler { onAction(WebViewModel.Action.OnBackPressed) }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = MaterialTheme.colorScheme.primaryContainer,
        topBar = {
            TopBarCenter(
                title = webTitle,
                navigation = {
                    IconButton(onClick = { onAction(WebViewModel.Action.OnBackPressed) }) { BackNavigationIcon() }
                }
            )
        }
    ) { padding ->
        AndroidView(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize(),
            factory = { context ->
                WebView(context).apply {
                    // The factory runs only when the view is created, so loadUrl uses the webUrl
                    // of that moment; the settings are applied first so the first load already
                    // uses them.
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    // With a WebViewClient set, links open inside this view instead of being
                    // handed to another app.
                    webViewClient = WebViewClient()
                    loadUrl(webUrl)
                }
            }
        )
    }
}
