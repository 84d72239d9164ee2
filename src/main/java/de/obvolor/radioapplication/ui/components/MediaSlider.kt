/*
 * Renders a clickable media tile: an image in a 1:1 or 2:1 box, then a row with a status icon and
 * the title, then a subtitle underneath. The isSquare flag drives three linked choices together:
 * the aspect ratio, the fallback drawable and the fixed text width of 144 or 299 dp. Keeping these
 * together lets square and wide tiles stay consistent. Corner rounding comes from the settings
 * provided through LocalSettings, so the composable must run inside a theme that supplies them, as
 * the preview does with RadioTheme. Only the image area responds to clicks.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Scale
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.theme.LocalSettings
import de.obvolor.radioapplication.ui.theme.RadioTheme

@Composable
@Preview(
    name = "Preview",
    showSystemUi = true,
    device = "spec:shape=Normal,width=1000,height=1000,unit=dp,dpi=400",
)
/**
 * Shows one square tile and one wide tile side by side, both with long titles and subtitles, so
 * text wrapping and the selected or playing states can be compared in one 1000 dp frame.
 */
private fun Preview() {
    RadioTheme(size = DpSize(1000.dp, 1000.dp)) {
        Column(
            modifier = Modifier.fillMaxWidth(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.wrapContentSize(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                Spacer(modifier = Modifier.size(24.dp))
                MediaSlider(
                    isSquare = true,
                    isSelected = false,
                    isPlaying = false,
                    isProtected = true,
                    title = "Alephnull: Unleashing Digital Resistance in Late-Night Radio",
                    subtitle = "Music has the ability to shape moods, trigger memories, and even redefine societal perspectives, making it a hub for creativity and expression.",
                    image = "",
                ) {

                }
                Spacer(modifier = Modifier.size(32.dp))
                MediaSlider(
                    isSquare = false,
                    isSelected = true,
                    isPlaying = true,
                    isProtected = false,
                    title = "Das Verhältnis von Radio und Verkehr: Frequenzen des städtischen Raums",
                    subtitle = "Musik kann Stimmungen gestalten, Erinnerungen wachrufen und gesellschaftliche Perspektiven verschieben – und ist damit ein Raum für Kreativität und Ausdruck.",
                    image = "",
                ) {

                }
                Spacer(modifier = Modifier.size(24.dp))
            }
        }
    }
}

/**
 * The modifier is applied to the outer column and sizes the whole tile, while onClick is attached
 * to the image alone.
 */
@Composable
fun MediaSlider(
    modifier: Modifier = Modifier,
    isSquare: Boolean = true,
    isSelected: Boolean,
    isPlaying: Boolean,
    isProtected: Boolean,
    title: String,
    subtitle: String,
    image: String?,
    onClick: () -> Unit,
) {
    Column(
        modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        val settings = LocalSettings.current
        // Remembered so the same interaction source survives recomposition and the ripple state is
        // not recreated on every redraw.
        val interactionSource = remember { MutableInteractionSource() }
        // Clip comes before clickable so the ripple is bounded by the 16 dp rounded corners. An
        // aspect ratio of 2f makes the height half the width, so a 300 dp wide image box is 150 dp
        // tall.
        val imageContainerModifier = Modifier
            .clip(RoundedCornerShape(if (settings.hasRoundCorners) 16.dp else 0.dp))
            .aspectRatio(if (isSquare) 1f else 2f)
            .clickable(
                indication = ripple(color = MaterialTheme.colorScheme.onSurface),
                interactionSource = interactionSource,
                onClick = onClick
            )
        val context = LocalContext.current
        // The image string is used as both the memory and the disk cache key, so tiles with the
        // same URL share one cached image. Coil draws the fallback, matched to the tile shape,
        // when the data is null.
        AsyncImage(
            model = ImageRequest.Builder(context).data(image).scale(Scale.FIT).memoryCachePolicy(CachePolicy.ENABLED)
                .diskCachePolicy(CachePolicy.ENABLED).diskCacheKey(image).memoryCacheKey(image).crossfade(true).build(),
            contentDescription = "Advertisement image",
            fallback = if (isSquare) painterResource(id = R.drawable.fallback_1x1) else painterResource(id = R.drawable.fallback_2x1),
            modifier = imageContainerModifier,
            contentScale = ContentScale.FillWidth
        )
        // The width follows the same isSquare flag as the image ratio, so long titles wrap at 144
        // dp or 299 dp instead of stretching the tile.
        Row(
            modifier = Modifier
                .padding(top = 8.dp)
                .width(if (isSquare) 144.dp else 299.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The icon and the title both take isSelected, so the highlight stays consistent
            // across the whole row.
            MediaInfoIcon(isPlaying = isPlaying, isSelected = isSelected, isProtected = isProtected)
            TextTitleMedia(text = title, isTextHighlighted = isSelected)
        }
        TextSubtitleMedia(
            text = subtitle, modifier = Modifier
                .padding(top = 4.dp)
                .width(if (isSquare) 144.dp else 299.dp)
                .align(Alignment.Start),
        )
    }
}
