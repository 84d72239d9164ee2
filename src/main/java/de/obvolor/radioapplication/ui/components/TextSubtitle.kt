/*
 * Renders one string as subtitle text, coloured with the subtitle entry of the flavor colours that
 * LocalSettings provides and sized by the theme's bodyMedium style, centred unless the caller
 * passes another alignment.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import de.obvolor.radioapplication.ui.theme.LocalSettings

@Composable
fun TextSubtitle(
    modifier: Modifier = Modifier,
    text: String,
    textAlign: TextAlign = TextAlign.Center,
) {
    // The colour comes from LocalSettings.current, so the text recomposes whenever the provided
    // settings change.
    Text(
        text = text,
        modifier = modifier,
        color = LocalSettings.current.flavorColors.subtitle,
        fontWeight = FontWeight.Normal,
        textAlign = textAlign,
        style = MaterialTheme.typography.bodyMedium,
    )
}
