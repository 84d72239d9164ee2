/*
 * Renders a section heading with the same title colour and headlineLarge style that TextTitle
 * uses, but aligned to the start by default.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import de.obvolor.radioapplication.ui.theme.LocalSettings

@Composable
fun TextTitleSection(
    modifier: Modifier = Modifier,
    text: String,
    textAlign: TextAlign = TextAlign.Start,
) {
    // Only the default alignment differs from TextTitle, so passing TextAlign.Center gives the
    // same output.
    Text(
        text = text,
        modifier = modifier,
        color = LocalSettings.current.flavorColors.title,
        textAlign = textAlign,
        style = MaterialTheme.typography.headlineLarge,
    )
}
