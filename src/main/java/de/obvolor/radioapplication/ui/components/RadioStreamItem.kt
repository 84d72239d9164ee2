/*
 * One row per station: a 56dp cover loaded asynchronously, the title and subtitle in a column that
 * takes the leftover width, and a heart always drawn as selected. Row taps go to onClick and heart
 * taps go to onRemove, both supplied by the caller.
 */
package de.obvolor.radioapplication.ui.components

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

/**
 * A favourite station row: tapping the row plays it, the filled heart removes it.
 */
@Composable
fun RadioStreamItem(
    stream: PlayerElement.RadioStream,
    onClick: () -> Unit,
    onRemove: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AsyncImage(
            model = stream.image,
            contentDescription = stream.title,
            fallback = painterResource(R.drawable.fallback_1x1),
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(56.dp)
        )
        // weight(1f) gives the text all the width left after the image and the heart, which keeps
        // the heart at the end of the row.
        Column(Modifier.weight(1f).padding(horizontal = 16.dp)) {
            TextTitleMedia(text = stream.title)
            TextSubtitleMedia(modifier = Modifier, text = stream.subTitle)
        }
        IconFavorite(modifier = Modifier.size(24.dp), onClick = onRemove, isSelected = true)
    }
}
