package de.obvolor.radioapplication.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ripple
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Scale
import de.obvolor.radioapplication.R

/**
 * Present the information of a media object.
 *
 *
 * @param title First row representing the title.
 * @param subTitle Text below representing the subtitle.
 * @param image Url of an image. Shows a fallback image if missing.
 * @param isPlaying Passed to the info icon on the left of the title.
 * @param isSelected Passed to the info icon and grays the title.
 * @param isProtected Passed to the info icon on the left of the title.
 */
@Composable
fun Media(
    title: String,
    subTitle: String,
    image: String?,
    isPlaying:Boolean = false,
    isSelected: Boolean = false,
    isProtected: Boolean = true,
    onClick: () -> Unit
){
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        val context = LocalContext.current

        // The url is both the memory and disk cache key, so the same url reuses one cached image.
        // A null url shows the fallback drawable. The image fills the column width at a 2:1 ratio,
        // height being half the width. Only the image is clickable; the text rows below are not.
        AsyncImage(
            model = ImageRequest
                .Builder(context)
                .data(image)
                .scale(Scale.FIT)
                .memoryCachePolicy(CachePolicy.ENABLED)
                .diskCachePolicy(CachePolicy.ENABLED)
                .diskCacheKey(image)
                .memoryCacheKey(image)
                .crossfade(true)
                .build(),
            contentDescription = "Advertisement image",
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2f)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(color = MaterialTheme.colorScheme.onSurface),
                    onClick = onClick
                ),
            fallback = painterResource(id = R.drawable.fallback_2x1),
            contentScale = ContentScale.FillWidth
        )

        Row(
            modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ){
            // Sits left of the title. isSelected reaches both the icon and the title's gray flag.
            MediaInfoIcon(isPlaying,isSelected, isProtected)

            TextTitleMedia(
                modifier = Modifier.padding(end = 16.dp),
                text = title,
                isTextHighlighted = isSelected
            )
        }

        // Placed outside the Row with the same 16dp side padding, so the subtitle starts at the
        // icon's left edge rather than under the title text.
        TextSubtitleMedia(
            modifier = Modifier.padding(start = 16.dp, top = 4.dp, end = 16.dp)
                .align(alignment = Alignment.Start),
            text = subTitle
        )
    }


}
