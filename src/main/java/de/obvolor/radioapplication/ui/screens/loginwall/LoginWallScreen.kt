/*
 * Renders the login wall as a centred list of five items and turns the view model's pending event
 * into a navigation call. The item lambdas are built from the action callback and remembered per
 * callback, so the list reuses the same content objects across recompositions. After handling any
 * event other than None, it sends OnEventFired so the view model clears the slot.
 */
package de.obvolor.radioapplication.ui.screens.loginwall

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl.Destination
import de.obvolor.radioapplication.ui.screens.loginwall.LoginWallViewModel.Event

@Composable
fun LoginWallScreen(
    navigate: (Destination) -> Unit,
    action: (LoginWallViewModel.Actions) -> Unit,
    state: LoginWallViewModel.UiState,
) {
    // The consent links open in the web view under their link text.
    val partners = Destination.ToWebView(
        stringResource(R.string.login_quantyoo_partners_url),
        stringResource(R.string.login_text_expanded_quantyoo_partner)
    )
    val privacy = Destination.ToWebView(
        stringResource(R.string.login_data_privacy_url),
        stringResource(R.string.login_text_expanded_data_privacy)
    )
    // Keyed on the event, so each new event runs once. None returns before the acknowledgement, so
    // clearing the event does not set off another OnEventFired.
    LaunchedEffect(state.event) {
        when (state.event) {
            Event.None -> return@LaunchedEffect
            // ToBack() is created for each call, while the other destinations are shared objects
            // or the values built above.
            Event.NavigateBack -> navigate(Destination.ToBack())
            Event.NavigateToLogin -> navigate(Destination.ToLogin)
            Event.NavigateToRegister -> navigate(Destination.ToRegister)
            Event.NavigateToQuantyooPartners -> navigate(partners)
            Event.NavigateToDataPrivacy -> navigate(privacy)
        }
        action(LoginWallViewModel.Actions.OnEventFired)
    }

    // remember, keyed on action, rebuilds these items only when a different callback arrives.
    val loginText = remember(action) { LoginWallLoginTextItem(action) }
    val buttons = remember(action) { LoginWallButtonsItem(action) }
    val usercentrics = remember(action) { LoginWallUsercentricsItem(action) }
    LazyColumn(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.primaryContainer)
            .fillMaxSize()
            .systemBarsPadding(),
        contentPadding = PaddingValues(horizontal = 16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The logo and headline need no callback, so they come from shared singletons.
        item(content = LoginWallScreenSingletons.logoItem)
        item(content = LoginWallScreenSingletons.headlineItem)
        item(content = loginText)
        item(content = buttons)
        item(content = usercentrics)
    }
}
