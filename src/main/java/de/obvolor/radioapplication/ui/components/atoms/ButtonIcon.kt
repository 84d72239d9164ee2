package de.obvolor.radioapplication.ui.components.atoms

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import de.obvolor.radioapplication.ui.components.TestingPreview
import de.obvolor.radioapplication.ui.theme.LocalSettings

/**
 * A button with an icon. Useful for creating buttons that contain only an icon.
 *
 * @param visible Whether the button is visible or not. Changes are animated with a fade.
 * @param onClick The callback that is invoked when the button is clicked.
 * @param painter The painter object to be displayed as an icon inside the button.
 * @param outlined Set [outlined] to true to get the outlined variant of the button.
 * @param duration The duration of the animation in milliseconds.
 */
@Composable
fun ButtonIcon(
    visible: Boolean = true,
    onClick: () -> Unit,
    painter: Painter,
    outlined: Boolean = false,
    duration: Int = 400,
) {
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(
            animationSpec = tween(
                durationMillis = duration,
            )
        ),
        exit = fadeOut(
            animationSpec = tween(
                durationMillis = duration,
            )
        ),
    ) {
        // Only the outlined variant gets a border. Null leaves the filled button without one.
        val border = if (outlined) {
            BorderStroke(width = 1.dp, color = MaterialTheme.colorScheme.primary)
        } else null
        val colors = if (outlined) {
            ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.primary)
        } else {
            ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
        }
        // A 48 dp square with all content padding at zero keeps the icon centred. A 24 dp corner
        // is half the side, which gives a circle.
        Button(
            modifier = Modifier.size(48.dp),
            onClick = { onClick() },
            shape = RoundedCornerShape(if (LocalSettings.current.hasRoundCorners) 24.dp else 0.dp),
            border = border,
            colors = colors,
            contentPadding = PaddingValues(start = 0.dp),
        ) {
            // Primary suits the outlined variant's plain background, and onPrimary suits the
            // filled primary container.
            val iconColor = if (outlined) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onPrimary
            // The icon fades in again on top of the button's fade, starting a fifth of the
            // duration late: with 400 ms it starts at 80 ms and ends at 480 ms. On exit it adds
            // nothing and leaves with the button's fade. animateEnterExit only works because this
            // content is still inside the AnimatedVisibility scope.
            Icon(
                modifier = Modifier.animateEnterExit(
                    enter = fadeIn(
                        animationSpec = tween(
                            durationMillis = duration,
                            delayMillis = duration / 5,
                        )
                    ),
                    exit = ExitTransition.None,
                ),
                painter = painter,
                contentDescription = "right",
                tint = iconColor,
            )
        }
    }
}

@Preview
@Composable
private fun Preview() = TestingPreview { _, _ ->
    ButtonIcon(
        visible = true,
        painter = ColorPainter(Color.Black),
        onClick = { },
    )
}
