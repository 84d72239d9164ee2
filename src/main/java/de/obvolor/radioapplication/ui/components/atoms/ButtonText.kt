/*
 * Draws a Material 3 button that fades in and out as `visible` changes, using the same `duration`
 * in milliseconds for both fades. `outlined` chooses between a filled primary style and an
 * outlined style with a primary border and label. Corner rounding is read from `LocalSettings`,
 * and the label has its own delayed fade-in inside the button's visibility animation.
 */
package de.obvolor.radioapplication.ui.components.atoms

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import de.obvolor.radioapplication.ui.components.TestingPreview
import de.obvolor.radioapplication.ui.theme.LocalSettings

@Composable
fun ButtonText(
    modifier: Modifier = Modifier,
    visible: Boolean = true,
    onClick: () -> Unit,
    text: String,
    outlined: Boolean = false,
    duration: Int = 400,
) {
    AnimatedVisibility(
        modifier = modifier,
        visible = visible,
        enter = fadeIn(
            tween(duration)
        ),
        exit = fadeOut(
            tween(duration)
        )
    ) {
        // Outlined buttons keep the default container and tint the content primary, while filled
        // buttons use a primary container.
        val colors = if (outlined) {
            ButtonDefaults.outlinedButtonColors(
                contentColor = MaterialTheme.colorScheme.primary
            )
        } else {
            ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary
            )
        }
        val hasRoundCorners = LocalSettings.current.hasRoundCorners
        // With round corners enabled the radius is 24 dp, which gives a pill shape at the usual
        // button height; otherwise the corners are square.
        val shape = RoundedCornerShape(if (hasRoundCorners) 24.dp else 0.dp)
        // A null border leaves filled buttons without a stroke.
        val borderStroke = if (outlined) BorderStroke(1.dp, MaterialTheme.colorScheme.primary) else null
        Button(
            onClick = { onClick() },
            colors = colors,
            shape = shape,
            border = borderStroke,
            contentPadding = PaddingValues(horizontal = 24.dp, vertical = 12.dp)
        ) {
            // With the default 400 ms, the label waits 80 ms (duration / 5) and finishes fading in
            // at 480 ms. It has no exit animation of its own, so it leaves with the button's fade.
            Text(
                // The label fades in slightly after the button itself
                modifier = Modifier.animateEnterExit(
                    enter = fadeIn(tween(duration, duration / 5)),
                    exit = ExitTransition.None
                ),
                text = text,
                color = if (outlined) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onPrimary,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}

@Composable
@Preview
private fun Preview() {
    // The preview uses the defaults: a visible, filled button with 400 ms fades.
    TestingPreview { _, _ ->
        ButtonText(
            onClick = {},
            text = "Go"
        )
    }
}
