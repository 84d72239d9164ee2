package de.obvolor.radioapplication.ui.components.atoms

import androidx.compose.foundation.basicMarquee
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign

/** One line of text that scrolls sideways when it is wider than its space. */
@Composable
fun MarqueeText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle,
    color: Color,
    textAlign: TextAlign,
) {
    Text(
        text = text,
        modifier = modifier.basicMarquee(),
        color = color,
        style = style,
        textAlign = textAlign,
        maxLines = 1,
    )
}
