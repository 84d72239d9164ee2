/*
 * Picks the players' central control from the playback state, seekability and playing flag. For
 * example, state READY, playing and not seekable gives Stop; the same state but seekable gives
 * Pause.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.media3.common.Player

/**
 * Play / pause button of the players: buffering shows the buffer animation; while playing,
 * seekable media pause and streams stop.
 */
@Composable
fun playbackButton(
    playbackState: Int,
    isSeekable: Boolean,
    isPlaying: Boolean,
    modifier: Modifier = Modifier,
    color: Color,
    colorIcon: Color,
    onClick: () -> Unit,
) {
    // While buffering, BufferButton gets only the modifier, so onClick cannot be reached in this
    // state.
    if (playbackState == Player.STATE_BUFFERING) {
        BufferButton(modifier)
        return
    }
    // !isPlaying is tested first, so an item that is not playing shows Play whatever its
    // seekability.
    val (icon, description) = when {
        !isPlaying -> Icons.Rounded.PlayArrow to "Play"
        isSeekable -> Icons.Rounded.Pause to "Pause"
        else -> Icons.Rounded.Stop to "Stop"
    }
    // Clipping before the background keeps the fill circular.
    IconButton(onClick = onClick, modifier = modifier.clip(CircleShape).background(color)) {
        Icon(imageVector = icon, contentDescription = description, tint = colorIcon)
    }
}
