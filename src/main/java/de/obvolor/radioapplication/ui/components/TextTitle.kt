/*
 * Renders a string as a headline, centred by default, taking its colour from the title entry of
 * the flavor colours in LocalSettings and its size from the theme's headlineLarge style.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import de.obvolor.radioapplication.ui.theme.LocalSettings

@Composable
fun TextTitle(
    modifier: Modifier = Modifier,
    text: String,
    textAlign: TextAlign = TextAlign.Center,
) {
    Text(
        text = text,
        modifier = modifier,
        color = LocalSettings.current.flavorColors.title,
        textAlign = textAlign,
        style = MaterialTheme.typography.headlineLarge,
    )
}
