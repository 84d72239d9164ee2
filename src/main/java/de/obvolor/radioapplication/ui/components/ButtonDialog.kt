/*
 * Provides a text-only Material 3 dialog button whose label uses the bodyLarge style and the
 * theme's primary color. A preview places it on a padded surface, labelled with the platform
 * cancel string.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Preview
@Composable
private fun Preview() {
    Surface(
        modifier = Modifier.padding(120.dp),
        content = {
            ButtonDialog(
                onClick = { },
                text = stringResource(id = android.R.string.cancel)
            )
        }
    )
}

@Composable
fun ButtonDialog(onClick: () -> Unit, text: String) {
    // The primary color is set both as the button's content color and directly on Text. The
    // explicit Text color decides the label's color.
    val colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.primary)
    TextButton(
        onClick = { onClick() },
        content = {
            Text(
                text = text,
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.primary
            )
        },
        colors = colors
    )
}
