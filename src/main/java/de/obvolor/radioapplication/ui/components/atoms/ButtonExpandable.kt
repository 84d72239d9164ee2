/*
 * Builds a filled icon button whose label slides in to the left of the icon while expanded is true
 * and out again when it turns false. animateContentSize lets the button's width follow the label's
 * animation. Corners are 24 dp when the settings' hasRoundCorners is set and square otherwise.
 */
package de.obvolor.radioapplication.ui.components.atoms

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import de.obvolor.radioapplication.ui.theme.LocalSettings

/**
 * An icon button that grows to show text before the icon while expanded.
 */
@Composable
fun ButtonExpandable(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    expanded: Boolean,
    icon: Painter,
    text: String,
    borderColor: Color,
) {
    // animateContentSize sits on the button itself so its width follows the label as
    // AnimatedVisibility grows or shrinks it; the border and padding stay fixed around the
    // content.
    Button(
        modifier = modifier.animateContentSize(),
        onClick = { onClick() },
        shape = RoundedCornerShape(if (LocalSettings.current.hasRoundCorners) 24.dp else 0.dp),
        border = BorderStroke(1.dp, borderColor),
        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            AnimatedVisibility(visible = expanded) {
                Text(
                    modifier = Modifier.padding(start = 12.dp, end = 8.dp),
                    text = text,
                    color = MaterialTheme.colorScheme.onPrimary,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
            // The text doubles as the icon's content description, so screen readers still get a
            // label while the visible text is collapsed.
            Icon(painter = icon, contentDescription = text, tint = MaterialTheme.colorScheme.onPrimary)
        }
    }
}
