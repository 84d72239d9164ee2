package de.obvolor.radioapplication.ui.screens.advertisement

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obvolor.radioapplication.ui.components.TextSubtitle

/**
 * A lazy list item displaying a subtitle text.
 *
 * @property text The subtitle text to display.
 */
internal class AdvertisementSubtitleItem(private val text: String) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Only 9.dp above, compared with 32.dp for the title and button, so the subtitle sits
        // close under the item before it.
        TextSubtitle(
            modifier = Modifier.fillMaxWidth()
                .padding(start = 16.dp, top = 9.dp, end = 16.dp),
            text = text,
        )
    }
}
