/*
 * Draws a slider heading in the theme's headlineLarge style, centred by default, in the title
 * colour from the settings provided through LocalSettings.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import de.obvolor.radioapplication.ui.theme.LocalSettings

@Composable
fun TextSliderTitle(
    modifier: Modifier = Modifier,
    text: String,
    textAlign: TextAlign = TextAlign.Center,
) {
    // Read during composition, so a change in the provided settings recolours the title.
    val settings = LocalSettings.current
    Text(
        modifier = modifier,
        text = text,
        style = MaterialTheme.typography.headlineLarge,
        textAlign = textAlign,
        color = settings.flavorColors.title,
    )
}
