/*
 * Renders an event card as a vertical column: a 2:1 image loaded asynchronously, category and
 * title text, icon-labelled rows for date, time and place, and a "more info" text button. Tapping
 * the image and pressing the button both call the caller's single onClick callback. The private
 * EventRow helper lays out each icon row beside its label. Corner rounding and several text and
 * icon colors are read from LocalSettings during composition, so they follow whatever settings are
 * provided above this card.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Scale

import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.components.atoms.ButtonText
import de.obvolor.radioapplication.ui.theme.LocalSettings

@Composable
fun Event(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    image: String,
    category: String,
    time: String,
    title: String,
    date: String,
    place: String,
) {
    // The caller's modifier goes on the outer Column only; inner elements build their own
    // modifiers from scratch.
    Column (modifier) {
        // The context is read during composition because ImageRequest.Builder needs it to build
        // the request below.
        val context = LocalContext.current
        // clip comes before clickable so the ripple is drawn inside the rounded shape; the radius
        // is 16dp when rounded corners are enabled, otherwise 0dp for square edges. With
        // fillMaxWidth and a 2:1 ratio, a 360dp-wide card gets a 180dp-tall image. The remembered
        // interaction source survives recompositions, so ripple state is not lost.
        val imageModifier = Modifier
            .clip(RoundedCornerShape(if (LocalSettings.current.hasRoundCorners) 16.dp else 0.dp))
            .fillMaxWidth()
            .aspectRatio(2f / 1f)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(color = MaterialTheme.colorScheme.onSurface),
                onClick = onClick
            )
        // Both cache keys are the URL string itself, so every card showing the same URL reuses one
        // memory and disk entry. ContentScale.Crop fills the 2:1 frame and trims whatever
        // overflows it.
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(image)
                .scale(Scale.FIT)
                .memoryCachePolicy(CachePolicy.ENABLED)
                .diskCachePolicy(CachePolicy.ENABLED)
                .diskCacheKey(image)
                .memoryCacheKey(image)
                .crossfade(true)
                .build(),
            contentDescription = "Event image",
            modifier = imageModifier,
            fallback = painterResource(R.drawable.fallback_2x1),
            contentScale = ContentScale.Crop,
        )
        // Category and title are each capped at two lines with an ellipsis, so long strings cannot
        // push the rows below out of place.
        Text(
            modifier = Modifier.padding(top = 8.dp),
            text = category,
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.Start,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        Text(
            modifier = Modifier.padding(top = 8.dp),
            text = title,
            color = LocalSettings.current.flavorColors.title,
            style = MaterialTheme.typography.titleLarge,
            textAlign = TextAlign.Start,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        // Only the top padding differs: 12dp separates the date row from the title, and 8dp
        // separates the other rows.
        EventRow(modifier = Modifier.padding(top = 12.dp), text = date, painter = painterResource(R.drawable.ic_calendar))
        EventRow(modifier = Modifier.padding(top = 8.dp), text = time, painter = painterResource(R.drawable.ic_time))
        EventRow(modifier = Modifier.padding(top = 8.dp), text = place, painter = painterResource(R.drawable.ic_location))
        // wrapContentWidth sizes the button to its label instead of stretching it across the
        // column. The 16dp vertical padding spaces it from the rows above.
        ButtonText(
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight()
                .height(IntrinsicSize.Min)
                .padding(vertical = 16.dp),
            onClick = { onClick() },
            text = stringResource(R.string.events_button_more_info),
            visible = true
        )
    }
}

@Composable
private fun EventRow( modifier: Modifier = Modifier, text: String, painter: Painter ) {
    // Top alignment keeps the icon frame at the top of the row when a label wraps to two lines,
    // while the label centers itself.
    Row(modifier,verticalAlignment = Alignment.Top) {
        // Use invisible text to create an icon frame
        Box(
            modifier = Modifier.padding(end = 8.dp), contentAlignment = Alignment.Center
        ) {
            // A Box takes the size of its largest child. Here that means 24dp wide from the icon
            // and at least one bodyMedium line tall from this text. Setting alpha 0 hides the
            // glyph but keeps it measured.
            Text(
                text = "I",
                modifier = Modifier.width(8.dp).graphicsLayer { alpha = 0f },
                style = MaterialTheme.typography.bodyMedium
            )
            Icon(
                painter = painter,
                "Icon",
                modifier = Modifier.size(24.dp),
                tint = LocalSettings.current.flavorColors.event
            )
        }
        // The label uses the same event color as the icon tint, so icon and text always match.
        Text(
            modifier = Modifier.align(Alignment.CenterVertically),
            text = text,
            color = LocalSettings.current.flavorColors.event,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Start,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
