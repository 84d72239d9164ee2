package de.obvolor.radioapplication.ui.screens.advertisement

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obvolor.domain.model.AdvertisementPage
import de.obvolor.radioapplication.ui.components.TextTitle

/**
 * A lazy list item displaying the title of an [AdvertisementPage].
 *
 * @property page The page containing the title.
 */
internal class AdvertisementTitleItem(private val page: AdvertisementPage) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // The 32.dp top padding separates the title from the content above. The 16.dp side insets
        // match the subtitle and button items.
        TextTitle(
            modifier = Modifier.fillMaxWidth()
                .padding(start = 16.dp, top = 32.dp, end = 16.dp),
            text = page.title,
        )
    }
}
