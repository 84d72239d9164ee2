package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.unit.dp
import de.obvolor.domain.model.BufferSize
import de.obvolor.domain.model.SoundQuality
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.theme.LocalSettings

@Composable
fun ChangeBufferSize(
    state: SettingsViewModel.States,
    action: (SettingsViewModel.Actions) -> Unit
) {

    // The highlighted row comes from state, so a tap shows only after the view model publishes the
    // new value.
    val bufferSize = state.bufferSize

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Rows follow enum declaration order, and a divider goes above every row but the first.
        // Three entries give two dividers.
        BufferSize.entries.forEachIndexed { index, option ->
            if (index > 0)
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 8.dp),
                    thickness = .5.dp,
                    color = LocalSettings.current.flavorColors.settingsSeparator
                )
            val modifier = Modifier
                .fillMaxWidth()
                .height(72.dp)
            // The when has no else branch, so adding a BufferSize constant will not compile until
            // it gets a label here.
            val text = when (option) {
                // Each label is picked by position, so buffer_size_options must list at least
                // three entries in the order SMALL, REGULAR, BIG. A shorter array throws an index
                // exception at composition.
                BufferSize.SMALL -> stringArrayResource(id = R.array.buffer_size_options)[0]
                BufferSize.REGULAR -> stringArrayResource(id = R.array.buffer_size_options)[1]
                BufferSize.BIG -> stringArrayResource(id = R.array.buffer_size_options)[2]
            }
            AppOptions(
                modifier = modifier,
                title = text,
                onSelected = { action(SettingsViewModel.Actions.OnBufferSizeSelected(it)) },
                option = option,
                selected = bufferSize
            )
        }
    }
}

@Composable
fun ChangeSoundQuality(
    state: SettingsViewModel.States,
    action: (SettingsViewModel.Actions) -> Unit
) {

    val soundQuality = state.soundQuality

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SoundQuality.entries.forEachIndexed { index, option ->

            // don't show a separator, if this is the first item, obviously
            if (index > 0)
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 8.dp),
                    thickness = .5.dp,
                    color = LocalSettings.current.flavorColors.settingsSeparator
                )
            val modifier = Modifier
                .fillMaxWidth()
                .height(72.dp)
            val text = when (option) {
                // sound_quality_options must likewise hold at least three entries in the order
                // LOW, MEDIUM, HIGH.
                SoundQuality.LOW -> stringArrayResource(id = R.array.sound_quality_options)[0]
                SoundQuality.MEDIUM -> stringArrayResource(id = R.array.sound_quality_options)[1]
                SoundQuality.HIGH -> stringArrayResource(id = R.array.sound_quality_options)[2]
            }
            val subText = when (option) {
                // These bitrate subtitles are fixed literals, not resources, so they read the same
                // in every locale.
                SoundQuality.LOW -> "(64 KBit/s)"
                SoundQuality.MEDIUM -> "(128 KBit/s)"
                SoundQuality.HIGH -> "(256 KBit/s)"
            }

            AppOptions(
                modifier = modifier,
                title = text,
                subtitle = subText,
                onSelected = { action(SettingsViewModel.Actions.OnSoundQualitySelected(it)) },
                option = option,
                selected = soundQuality
            )
        }
    }
}
