/*
 * Renders the settings top-bar title for a route as a single centered line in the flavor's
 * settingsTitle color, ending in an ellipsis when too long. Each of five known routes maps to its
 * own string resource. showBack is read while composing, so a change to it recomposes the title
 * and switches the end padding.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.theme.LocalSettings

internal class RouteTitleContent(
    private val route: String,
    private val showBack: State<Boolean>
) {

    @Composable
    operator fun invoke() {
        // End padding is 40 dp only while showBack is true. For example, when showBack is false
        // the padding is 0 dp and the text spans the full width.
        Text(
            text = when (route) {
                SettingsViewModel.Screen.SoundSettings.route -> stringResource(R.string.title_sound_options)
                SettingsViewModel.Screen.Information.route -> stringResource(R.string.title_information)
                SettingsViewModel.Screen.SoundOptions.route -> stringResource(R.string.title_stream_quality)
                SettingsViewModel.Screen.BufferOptions.route -> stringResource(R.string.title_buffer_size)
                SettingsViewModel.Screen.SettingsMessages.route -> stringResource(R.string.title_notifications)
                else -> ""
            },
            style = MaterialTheme.typography.titleLarge,
            overflow = TextOverflow.Ellipsis,
            color = LocalSettings.current.flavorColors.settingsTitle,
            maxLines = 1,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .padding(end = if (showBack.value) 40.dp else 0.dp)
                .fillMaxWidth()
        )
    }
}
