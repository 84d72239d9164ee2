/*
 * Renders a media subtitle as start-aligned text in the subtitle color from the current
 * LocalSettings flavor colors. Text longer than two lines is cut off with an ellipsis.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

import de.obvolor.radioapplication.ui.theme.LocalSettings

@Composable
fun TextSubtitleMedia(
    modifier: Modifier,
    text : String,
    style : TextStyle = MaterialTheme.typography.bodyMedium,
) {
    // The caller's style supplies font and size, but the explicit color argument overrides any
    // color set in that style.
    Text(
        modifier = modifier,
        text = text,
        color = LocalSettings.current.flavorColors.subtitle,
        textAlign = TextAlign.Start,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = style
    )
}
