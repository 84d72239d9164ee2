package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.screens.settings.SettingsViewModel.Actions
import de.obvolor.radioapplication.ui.screens.settings.SettingsViewModel.Screen
import de.obvolor.radioapplication.ui.screens.settings.SettingsViewModel.States
import de.obvolor.radioapplication.ui.theme.localSettings

// Settings home screen: a column of switch and link rows with a version line at the bottom.
// On wide layouts the row whose route is currently shown is marked as selected.
@Composable
fun SettingsHome(
    state: States,
    action: (actions: Actions) -> Unit,
    modifier: Modifier = Modifier,
    navController: NavHostController
) {
    // Null while the back stack has no entry; contains(null) is then false, so no row is marked
    // selected.
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
    val width = localSettings.current.width
    // Above 500dp the layout is treated as a rail view, and only then is a row marked selected.
    val isRailView = width > 500.dp
    Column(
        modifier = modifier.fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // remember(action) keeps one lambda instance across recompositions and builds a new one
        // only when action changes, so the row does not recompose needlessly.
        RowSwitch(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp),
            title = stringResource(R.string.autoplay),
            checked = state.isAutoplay,
            painter = painterResource(R.drawable.ic_autoplay),
            onChange = remember(action) { { action(Actions.OnAutoPlayPressed) } }
        )

        // This row stays highlighted for any of its three routes, so the sound, buffer and
        // sound-option sub-screens all mark the same entry.
        RowLink(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp),
            title = stringResource(R.string.title_sound_options),
            subtitle = null,
            onClick = remember(action) { { action(Actions.OnAppSettingsPressed) } },
            painter = painterResource(R.drawable.ic_music_note),
            selected = if (isRailView) listOf(
                Screen.SoundSettings.route,
                Screen.BufferOptions.route,
                Screen.SoundOptions.route
            ).contains(currentRoute) else false
        )

        RowLink(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp),
            title = stringResource(R.string.title_notifications),
            subtitle = null,
            onClick = remember{{ action(Actions.OnInterest)}},
            painter = painterResource(R.drawable.ic_bell),
            selected = if (isRailView) listOf(Screen.SettingsMessages.route).contains(currentRoute)
            else false,
        )

        RowLink(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp),
            title = stringResource(R.string.title_information),
            subtitle = null,
            onClick = remember(action) { { action(Actions.OnInformationPressed) } },
            painter = painterResource(R.drawable.ic_info),
            selected = if (isRailView) listOf(Screen.Information.route).contains(currentRoute) else false
        )


        // The horizontal padding uses the same 500dp threshold as isRailView: 24dp on wide
        // layouts, 16dp otherwise.
        Text(
            "App version 2.7.0",
            modifier = Modifier.padding(
                horizontal = if (width > 500.dp) 24.dp else 16.dp,
                vertical = 16.dp
            ),
            color = localSettings.current.flavorColors.settingsSubtitle,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.bodyMedium,
        )

    }
}
