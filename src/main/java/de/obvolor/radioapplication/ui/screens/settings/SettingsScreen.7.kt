package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.theme.LocalSettings

// This part of the settings screen file holds the RowSwitch composable: a clickable row
// with a title, an optional leading arrow icon and a switch bound to a flag.
@Composable
fun RowSwitch(
    modifier: Modifier,
    title: String,
    switchOn: Boolean,
    painter: Painter? = null,
    onClick: () -> Unit
) {
    // clickable comes before then(modifier) and the padding, so the ripple and the tap area cover
    // the whole row, including the caller's modifier.
    Row(
        modifier = Modifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = rememberRipple(color = MaterialTheme.colorScheme.onSurface),
                onClick = onClick
            )
            .then(modifier)
            .padding(
                // Increase padding a bit for bigger screens
                horizontal = if (LocalSettings.current.width > 500.dp) 24.dp else 16.dp,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Without a painter no icon or gap is drawn, and the title starts at the row padding.
        painter?.let {
            Icon(
                painter = it,
                contentDescription = "Arrow Right",
                modifier = Modifier.padding(end = 16.dp),
                tint = LocalSettings.current.flavorColors.settingsTitle,
            )
        }

        // The title takes all width left over, which pushes the switch to the end, and is cut to
        // one line with an ellipsis.
        Text(
            text = title,
            modifier = Modifier
                // Start end padding so text is not directly at the switch
                .padding(end = 64.dp)
                // But also give it away nicely
                .weight(1f),
            color = LocalSettings.current.flavorColors.settingsTitle,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyLarge
        )

        val background = colorResource(R.color.colorPrimary)
        val checkedTrackColor = MaterialTheme.colorScheme.primary
        // Each border uses its track color, so no separate outline shows around the switch.
        val switchColors = SwitchDefaults.colors(
            checkedThumbColor = MaterialTheme.colorScheme.onPrimary,
            checkedTrackColor = checkedTrackColor,
            checkedBorderColor = checkedTrackColor,
            uncheckedThumbColor = colorResource(R.color.white),
            uncheckedTrackColor = background,
            uncheckedBorderColor = background,
        )

        // The new checked value is ignored and onClick runs instead, so tapping the switch or the
        // row does the same thing. The switch only shows switchOn, so the caller must flip that
        // flag itself.
        Switch(
            checked = switchOn,
            onCheckedChange = { onClick() },
            modifier = Modifier,
            colors = switchColors
        )
    }
}
