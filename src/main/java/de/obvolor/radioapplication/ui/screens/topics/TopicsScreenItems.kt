/*
 * Defines composable content for the topics screen: a dialog message and two lazy-list items that
 * form the stay-informed header. The two items are extension lambdas on LazyItemScope, so they can
 * be invoked only inside a lazy list's item block. Both read the current LocalSettings for the
 * screen width and the flavor colors, which makes their padding and colors follow those settings.
 */
package de.obvolor.radioapplication.ui.screens.topics

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.components.TextSubtitle
import de.obvolor.radioapplication.ui.theme.LocalSettings

/**
 * Message text of the notification dialog, formatted with the app name
 */
@Suppress("kotlin:S6312")
internal val notificationDialogMessage = @Composable {
    // The app name is the format argument of the message resource, so the message string needs a
    // matching placeholder. Start alignment keeps the text flush with the leading edge.
    TextSubtitle(
        modifier = Modifier,
        text = stringResource(
            id = R.string.dialog_notificastion_message,
            stringResource(id = R.string.app_name)
        ),
        textAlign = TextAlign.Start,
    )
}

/**
 * Widths above 500 dp get 24 dp of horizontal padding and all others get 16 dp. For example, a 600
 * dp width gives 24 dp, but exactly 500 dp gives 16 dp because the comparison is strict. Vertical
 * padding is zero, so the gap below comes from the subtitle's 16 dp.
 */
internal val stayInformedTitleItem: @Composable LazyItemScope.() -> Unit = {
    val horizontalPadding = if (LocalSettings.current.width > 500.dp) 24.dp else 16.dp
    Text(
        text = stringResource(id = R.string.news_center_stay_informed_title),
        modifier = Modifier.padding(horizontal = horizontalPadding, vertical = 0.dp),
        color = LocalSettings.current.flavorColors.settingsTitle,
        style = MaterialTheme.typography.headlineLarge,
        textAlign = TextAlign.Start
    )
}

/**
 * Repeats the width rule of stayInformedTitleItem so the horizontal padding of both texts stays in step. The 16
 * dp vertical padding spaces this text from adjacent items.
 */
internal val stayInformedSubtitleItem: @Composable LazyItemScope.() -> Unit = {
    val horizontalPadding = if (LocalSettings.current.width > 500.dp) 24.dp else 16.dp
    Text(
        text = stringResource(id = R.string.news_center_stay_informed_subtitle),
        modifier = Modifier.padding(horizontal = horizontalPadding, vertical = 16.dp),
        color = LocalSettings.current.flavorColors.settingsSubtitle,
        fontWeight = FontWeight.Normal,
        textAlign = TextAlign.Start,
        style = MaterialTheme.typography.bodyLarge,
    )
}
