/*
 * Shows the current buffer size and stream quality as two tappable rows, each with a subtitle
 * looked up from a string array by the state's enum value. Tapping a row sends the matching
 * SettingsViewModel action through the action callback, so the caller decides what opens next.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.obvolor.domain.model.BufferSize
import de.obvolor.domain.model.SoundQuality
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.theme.LocalSettings

// Lays out the buffer size and stream quality rows, separated by a divider.
@Composable
fun SoundSettings(state: SettingsViewModel.States, action: (SettingsViewModel.Actions) -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The enum picks a fixed index in buffer_size_options, so the array must list its entries
        // in the order SMALL, REGULAR, BIG. For example, REGULAR reads index 1. Because this when
        // is used as an expression, a new BufferSize constant will not compile until it gets a
        // branch.
        val bufferSizeSubtitle = when (state.bufferSize) {
            BufferSize.SMALL -> stringArrayResource(R.array.buffer_size_options)[0]
            BufferSize.REGULAR -> stringArrayResource(R.array.buffer_size_options)[1]
            BufferSize.BIG -> stringArrayResource(R.array.buffer_size_options)[2]
        }
        // Works the same way on sound_quality_options, where LOW, MEDIUM and HIGH map to indices
        // 0, 1 and 2.
        val soundQualitySubtitle = when (state.soundQuality) {
            SoundQuality.LOW -> stringArrayResource(R.array.sound_quality_options)[0]
            SoundQuality.MEDIUM -> stringArrayResource(R.array.sound_quality_options)[1]
            SoundQuality.HIGH -> stringArrayResource(R.array.sound_quality_options)[2]
        }
        // remember has no keys, so the click lambda keeps the action callback captured on first
        // composition.
        RowLink(
            modifier = Modifier
                .fillMaxWidth()
                .height(72.dp),
            title = stringResource(R.string.title_buffer_size),
            subtitle = bufferSizeSubtitle,
            onClick = remember { { action.invoke(SettingsViewModel.Actions.OnBufferOptionPressed) } }
        )
        // The color comes from LocalSettings, so the divider follows the flavor colors the
        // enclosing theme provides.
        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 8.dp),
            thickness = 0.5.dp,
            color = LocalSettings.current.flavorColors.settingsSeparator,
        )
        // Built with the same height and remember pattern as the buffer row, but it sends
        // OnSoundQualityPressed.
        RowLink(
            modifier = Modifier
                .fillMaxWidth()
                .height(72.dp),
            title = stringResource(R.string.title_stream_quality),
            subtitle = soundQualitySubtitle,
            onClick = remember { { action.invoke(SettingsViewModel.Actions.OnSoundQualityPressed) } }
        )
    }
}
