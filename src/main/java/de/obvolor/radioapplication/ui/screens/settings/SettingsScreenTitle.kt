/*
 * Picks a title for the given settings route and draws it as one centered line in the flavor's
 * title color and the headlineMedium style.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.theme.LocalSettings

@Composable
fun SettingsScreenTitle(
    route: String,
    state: SettingsViewModel.States
) {

    // Settings home shows state.title, so its text comes from the view model. Five other routes
    // map to fixed string resources; for example, BufferOptions.route gives
    // R.string.title_buffer_size. Any other route yields an empty title.
    val title = when (route) {
        SettingsViewModel.Screen.SettingsHome.route -> {
            state.title
        }

        SettingsViewModel.Screen.SoundSettings.route -> {
            stringResource(id = R.string.title_sound_options)
        }

        SettingsViewModel.Screen.Information.route -> {
            stringResource(id = R.string.title_information)
        }

        SettingsViewModel.Screen.SoundOptions.route -> {
            stringResource(id = R.string.title_stream_quality)
        }

        SettingsViewModel.Screen.BufferOptions.route -> {
            stringResource(id = R.string.title_buffer_size)
        }

        SettingsViewModel.Screen.SettingsMessages.route -> {
            stringResource(id = R.string.title_notifications)
        }

        else -> ""
    }

    // The 48 dp end padding narrows the area the text is centered in. maxLines = 1 with Ellipsis
    // cuts a long title at one line and ends it with an ellipsis.
    Text(
        modifier = Modifier
            .padding(end = 48.dp)
            .fillMaxWidth(),
        text = title,
        color = LocalSettings.current.flavorColors.settingsTitle,
        style = MaterialTheme.typography.headlineMedium,
        textAlign = TextAlign.Center,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}
