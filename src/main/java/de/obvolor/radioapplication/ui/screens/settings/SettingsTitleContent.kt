/*
 * Shows the main settings heading from state.title as one centered headline line in the flavor's
 * settingsTitle color, ending in an ellipsis when too long.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import de.obvolor.radioapplication.ui.theme.LocalSettings

internal class SettingsTitleContent(private val state: SettingsViewModel.States) {

    @Composable
    operator fun invoke() {
        // Unlike RouteTitleContent, this keeps a fixed 40 dp end padding instead of tying it to a
        // flag, and it uses the larger headlineMedium style. Text that needs more than one line is
        // cut with an ellipsis.
        Text(
            text = state.title,
            modifier = Modifier
                .padding(end = 40.dp)
                .fillMaxWidth(),
            color = LocalSettings.current.flavorColors.settingsTitle,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.headlineMedium
        )
    }
}
