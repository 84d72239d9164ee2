/*
 * Loads the image from the given string with Coil, crossfading it into a full-width, fixed-ratio
 * box and cropping it to fill. One fallback drawable matching the shape serves as the placeholder
 * while loading, on error and when image is null.
 */
package de.obvolor.radioapplication.ui.screens.advertisement

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import de.obvolor.domain.model.PageElement
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.theme.LocalSettings

/**
 * The page's image, square or twice as wide as tall by its shape type; the matching fallback
 * stands in while there is none.
 */
@Composable
fun AdvertisementImage(image: String?, shapeType: PageElement.ShapeType) {
    // Any shape other than SQUARED, RECTANGLE included, gets the 2:1 fallback and aspect ratio.
    val isSquare = shapeType == PageElement.ShapeType.SQUARED
    val fallback = painterResource(if (isSquare) R.drawable.fallback_1x1 else R.drawable.fallback_2x1)
    // Padding comes before clip, so the rounding applies to the image itself, and aspectRatio
    // comes last so the height follows the padded width: a 360 dp screen leaves 328 dp, which
    // gives 164 dp tall at 2:1.
    AsyncImage(
        model = ImageRequest.Builder(LocalContext.current).data(image).crossfade(true).build(),
        contentDescription = "Advertisement image",
        placeholder = fallback,
        error = fallback,
        fallback = fallback,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 16.dp, end = 16.dp)
            .clip(RoundedCornerShape(if (LocalSettings.current.hasRoundCorners) 16.dp else 0.dp))
            .aspectRatio(if (isSquare) 1f else 2f),
        contentScale = ContentScale.Crop
    )
}
