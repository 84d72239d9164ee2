package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import de.obvolor.radioapplication.ui.theme.localSettings

// A selectable settings row with a title, an optional subtitle and a radio button.
@Composable
fun <T> AppOptions(
    modifier: Modifier,
    title: String,
    subtitle: String? = null,
    onSelected: (T) -> Unit,
    option: T,
    selectedOption: T,
) {
    // Remembered so the same source survives recomposition and feeds the ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // Clickable comes before the caller's modifier and the padding, so taps and the ripple cover
    // the whole row, padding included.
    Row(
        modifier = Modifier
            .clickable(
                interactionSource = interactionSource,
                indication = rememberRipple(
                    color = MaterialTheme.colorScheme.onSurface
                ),
                onClick = { onSelected(option) }
            )
            .then(modifier)
            .then(with(localSettings.current) {
                // Screens 500dp wide or narrower get 16dp side padding; wider ones get 24dp.
                Modifier.padding(horizontal = if (width <= 500.dp) 16.dp else 24.dp)
            }),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = title,
                color = localSettings.current.flavorColors.settingsTitle,
                overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.Start,
                maxLines = 1,
                style = MaterialTheme.typography.bodyLarge
            )
            // With a null subtitle, no second line or 8dp gap is drawn.
            subtitle?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(top = 8.dp),
                    color = localSettings.current.flavorColors.settingsSubtitle,
                    overflow = TextOverflow.Ellipsis,
                    textAlign = TextAlign.Start,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
        // The button repeats the row's onSelected so a tap on it selects too; it shows as selected
        // when option equals selectedOption by equals().
        RadioButton(
            selected = option == selectedOption,
            onClick = { onSelected(option) },
        )
    }
}
