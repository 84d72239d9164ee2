/*
 * Registers the Login, Register and Logout routes on one placeholder screen that shows a notice
 * and a single back button. navSignIn only adds destinations to the graph. The screen reports its
 * one outcome through the navigate callback, so the caller's navigation handler decides what going
 * back means.
 */
package de.obvolor.radioapplication.ui.screens.signin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.features.RadioViewModel
import de.obvolor.radioapplication.ui.components.TextSubtitle
import de.obvolor.radioapplication.ui.components.atoms.ButtonText
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl.Destination

/** Sign-in is not part of this app: its Login, Register and Logout routes show this stand-in. */
fun NavGraphBuilder.navSignIn(navigate: (Destination) -> Unit) {
    // Each screen gets its own composable destination keyed by its route, so all three routes
    // resolve even though they share the same content.
    listOf(RadioViewModel.Screen.Login, RadioViewModel.Screen.Register, RadioViewModel.Screen.Logout).forEach {
        composable(route = it.route) { SignInStandIn(navigate) }
    }
}

@Composable
fun SignInStandIn(navigate: (Destination) -> Unit) {
    Column(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.primaryContainer)
            .fillMaxSize()
            .systemBarsPadding()
            .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        TextSubtitle(text = stringResource(R.string.sign_in_not_available))
        // The button is the only exit besides system back; it emits Destination.ToBack() and keeps
        // no state of its own.
        ButtonText(
            modifier = Modifier.padding(top = 32.dp),
            onClick = { navigate(Destination.ToBack()) },
            text = stringResource(R.string.sign_in_back)
        )
    }
}
