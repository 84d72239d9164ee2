package de.obvolor.radioapplication.ui.screens.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import de.obvolor.radioapplication.R

// Small button composables placed in a box: history, settings and a sleep
// timer with its countdown text.

@Composable
private fun BoxScope.HistoryButton(
    tintIcon: Color,
    onClick: () -> Unit
) {
    // Aligns to CenterEnd like SettingsButton, so if both sit in one box they draw on top of each
    // other.
    IconButton(
        onClick = onClick,
        modifier = Modifier.align(Alignment.CenterEnd)
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_history),
            contentDescription = "History",
            tint = tintIcon
        )
    }
}


@Composable
private fun BoxScope.SettingsButton(
    tintIcon: Color,
    onClick: () -> Unit
) {
    IconButton(
        onClick = onClick,
        modifier = Modifier.align(Alignment.CenterEnd)
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_settings_btn),
            contentDescription = "Settings",
            tint = tintIcon
        )
    }
}


/**
 * sleepCountDown is shown exactly as passed in. The icon and the text share one tint.
 */
@Composable
private fun BoxScope.SleepTimer(
    tintIcon: Color,
    isSleepActive: Boolean,
    sleepCountDown: String,
    onClick: () -> Unit
) {
    // Sits at CenterStart, so it stays clear of the end-aligned buttons.
    Row(
        modifier = Modifier.align(Alignment.CenterStart),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(
            onClick = onClick,
            modifier = Modifier
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_sleep_timer),
                contentDescription = "Timer",
                tint = tintIcon
            )
        }

        // Countdown text fades in while the sleep timer runs
        AnimatedVisibility(
            visible = isSleepActive,
            enter = fadeIn(animationSpec = tween(200, 400)),
            exit = ExitTransition.None
        ) {
            // The fade-in waits 400 ms and then runs for 200 ms, so the countdown appears about
            // 0.6 s after isSleepActive turns true. With ExitTransition.None it vanishes at once
            // when the flag turns false.
            Text(
                text = sleepCountDown,
                modifier = Modifier
                    .wrapContentWidth(),
                color = tintIcon,
                textAlign = TextAlign.Start,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium
            )
        }

    }
}
