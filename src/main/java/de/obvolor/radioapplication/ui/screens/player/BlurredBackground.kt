/*
 * Draws a blurred, slowly turning copy of an image behind the player. Coil loads the image small,
 * blurs it and caches it under its own keys. An infinite transition supplies the angle, and the
 * square's side comes from the width and height held in LocalSettings.
 */
package de.obvolor.radioapplication.ui.screens.player

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.theme.LocalSettings
import de.obvolor.radioapplication.utils.coil.BlurTransformation
import kotlin.math.sqrt

// Blurred, endlessly rotating background image of the player screen. It is sized
// to the screen diagonal so the rotation never shows its corners.
@Composable
internal fun BlurredBackground(imageUrl: String) {
    val context = LocalContext.current
    val transition = rememberInfiniteTransition(label = "")
    val rotation by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                // With no keyframe entries the angle runs evenly from 0 to 360 over 300,000 ms, a
                // full turn every five minutes. The restart at 0 is invisible because 0 and 360
                // degrees coincide.
                durationMillis = 300_000
            },
        ),
        label = "rotation"
    )
    // Pythagoras on the dp values: a 400 by 300 dp screen gives a 500 dp side.
    val diagonal = sqrt(LocalSettings.current.width.value * LocalSettings.current.width.value + LocalSettings.current.height.value * LocalSettings.current.height.value)
    // Decoding at 100 by 100 keeps the blur cheap. The "playerx" key suffix keeps this blurred
    // result apart from other cache entries for the same URL. The later crossfade(400) sets the
    // fade length. requiredSize lets the square exceed its parent's constraints.
    AsyncImage(
        model = ImageRequest.Builder(context)
            .data(imageUrl)
            .size(100, 100)
            .transformations( BlurTransformation(
                context,
                15f,
                1.5f,
            ))
            .crossfade(true)
            .crossfade(400)
            .error(R.drawable.fallback_1x1)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .diskCacheKey(imageUrl+ "playerx")
            .memoryCacheKey(imageUrl+ "playerx")
            .build(),
        contentDescription = "Advertisement image",
        modifier = Modifier
            .clipToBounds()
            .requiredSize(Dp(diagonal))
            .graphicsLayer { rotationZ = rotation },
        contentScale = ContentScale.Crop,
    )
}
