/*
 * Renders a media title whose color fades to the theme's primary color when highlighted and back
 * to the settings title color otherwise. The target color is picked on each composition and passed
 * to animateColorAsState, so toggling isTextHighlighted animates the change instead of switching
 * at once.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

import de.obvolor.radioapplication.ui.theme.LocalSettings

@Composable
fun TextTitleMedia(
    modifier: Modifier = Modifier,
    text: String,
    isTextHighlighted: Boolean = false,
    maxLines: Int = 1,
    style: TextStyle = MaterialTheme.typography.titleLarge,
) {
    val color = if (isTextHighlighted) MaterialTheme.colorScheme.primary else LocalSettings.current.flavorColors.title

    // If the target changes partway through a fade, the animation continues from the current
    // in-between color toward the new target.
    val animatedColor by animateColorAsState(
        targetValue = color,
        animationSpec = tween(
            durationMillis = 300, // duration of the animation
            easing = LinearOutSlowInEasing // easing function for the animation
        ),
        label = "animateColor"
    )

    // The Box keeps the text at the top-start corner of whatever space the modifier gives it.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        Text(
            text = text,
            color = animatedColor,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            style = style
        )
    }
}
