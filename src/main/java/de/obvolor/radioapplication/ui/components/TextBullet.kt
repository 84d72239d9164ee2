/*
 * Draws one bulleted line: a check icon tinted with the theme's primary color, a fixed 16dp gap,
 * then the text in the subtitle color from LocalSettings. The outer row aligns to the top so that
 * wrapped text starts level with the icon group, while the inner row centers the icon against the
 * gap.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.theme.LocalSettings

@Composable
private fun Preview() {
    Surface(modifier = Modifier.padding(120.dp)) {
    }
}

@Composable
fun TextBullet(text: String, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(id = R.drawable.ic_check),
                contentDescription = null,
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary)
            )
            // An empty 18sp Text fixed at 16dp wide acts as a spacer one text line tall, so
            // vertical centering lines the icon up with that line.
            Text(text = "", modifier = Modifier.width(16.dp), fontSize = 18.sp)
        }
        // Takes the width left after the icon group, and start alignment keeps wrapped lines flush
        // with the first.
        Text(
            text = text,
            modifier = Modifier,
            color = LocalSettings.current.flavorColors.subtitle,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}
