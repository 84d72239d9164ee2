/*
 * Circular icon button showing a refresh icon; the caller supplies position and size through
 * modifier and the action through onClick.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import de.obvolor.radioapplication.R

/** Round retry button of the splash, in the buffer indicator's colours. */
@Composable
fun ButtonRetry(modifier: Modifier, onClick: () -> Unit) {
    // clip comes before background, so the colour fills only the circle; in the opposite order,
    // the background would be painted as a square.
    IconButton(
        onClick = onClick,
        modifier = modifier
            .clip(CircleShape)
            .background(colorResource(id = R.color.bg_ic_buffering)),
    ) {
        Icon(
            imageVector = Icons.Filled.Refresh,
            contentDescription = "Retry",
            modifier = Modifier.padding(16.dp),
            tint = colorResource(id = R.color.splash_bg),
        )
    }
}
