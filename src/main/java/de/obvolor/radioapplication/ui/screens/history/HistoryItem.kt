/*
 * Draws one history entry as a full-width tappable row: a 56dp cropped cover, then a column with
 * an info icon driven by isRequiredLogin beside the title, and the subtitle below. The row holds
 * no state of its own, and its only output is the OnMediaPressed action it sends to the callback
 * with the item it was given.
 */
package de.obvolor.radioapplication.ui.screens.history

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import de.obvolor.domain.model.PlayerElement
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.components.MediaInfoIcon
import de.obvolor.radioapplication.ui.components.TextSubtitleMedia
import de.obvolor.radioapplication.ui.components.TextTitleMedia

/**
 * One played media row; a tap asks the view model to play it.
 */
@Composable
fun HistoryItem(item: PlayerElement, action: (HistoryViewModel.Action) -> Unit) {
    // clickable comes before padding, so the whole row, including its 16dp inset, reacts to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { action(HistoryViewModel.Action.OnMediaPressed(item)) }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Coil loads item.image and shows the fallback drawable when that model is null. The title
        // is used as the content description.
        AsyncImage(
            model = item.image,
            contentDescription = item.title,
            fallback = painterResource(R.drawable.fallback_1x1),
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(56.dp)
        )
        Column(Modifier.padding(start = 16.dp)) {
            Row {
                MediaInfoIcon(isProtected = item.isRequiredLogin)
                TextTitleMedia(text = item.title)
            }
            TextSubtitleMedia(modifier = Modifier, text = item.subTitle)
        }
    }
}
