package de.obvolor.radioapplication.ui.screens.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Scale
import coil.transform.RoundedCornersTransformation
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.theme.LocalSettings
import de.obvolor.radioapplication.utils.dpToPx
import kotlin.math.roundToInt

@Composable
private fun ChromeCastButton(
    tintIcon: Color,
    castAvailable: Boolean,
    modifier: Modifier
) {
    // The icon fades in over 200 ms only after a 400 ms delay. It has no exit transition, so it
    // disappears at once when a cast device becomes available.
    AnimatedVisibility(
        visible = !castAvailable,
        modifier = modifier,
        enter = fadeIn(
            animationSpec = tween(durationMillis = 200, delayMillis = 400),
            initialAlpha = 0f
        ),
        exit = ExitTransition.None
    ) {
        Icon(
            painter = painterResource(R.drawable.btn_chromecast_unavailable),
            contentDescription = "Chromecast Unavailable",
            tint = tintIcon
        )
    }
    // Shares the same modifier as the unavailable icon, so both states occupy the same slot.
    AnimatedVisibility(
        visible = castAvailable,
        modifier = modifier,
        enter = fadeIn(
            animationSpec = tween(durationMillis = 200, delayMillis = 400),
            initialAlpha = 0f
        ),
        exit = ExitTransition.None) {
        // No content is shown yet while a cast device is available
    }
}

@Composable
private fun BoxScope.CircleBackground(isPlaying: Boolean) {

    val circleColor = MaterialTheme.colorScheme.onSecondary
    // Key path "**" matches every layer, so the whole animation takes the theme's onSecondary
    // color regardless of the colors in the raw file.
    val dynamicProperties = rememberLottieDynamicProperties(
        rememberLottieDynamicProperty(
            property = LottieProperty.COLOR,
            value = circleColor.toArgb(),
            keyPath = arrayOf("**")
        )
    )

    val compositionNrwCircle by rememberLottieComposition(spec = LottieCompositionSpec.RawRes(id = R.raw.nrw1_circle))
    // Sized and shifted from the settings height. For example, a height of 800 gives a size of 784
    // dp and moves it up by 40 dp. requiredSize ignores the parent's constraints, so the circle
    // can be larger than the box.
    LottieAnimation(
        composition = compositionNrwCircle,
        modifier = Modifier
            .clipToBounds()
            .align(Alignment.TopCenter)
            .offset(y = - (0.05f * LocalSettings.current.height.value).roundToInt().dp)
            .requiredSize((0.98f * LocalSettings.current.height.value).roundToInt().dp),
        isPlaying = isPlaying,
        iterations = LottieConstants.IterateForever,
        dynamicProperties = dynamicProperties,
        alignment = Alignment.TopCenter
    )
}

@Composable
private fun ColumnScope.BackArrow(tintIcon: Color, onClick: () -> Unit) {
    // Takes a 0.3 weight share of the column's height.
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .weight(.3f)
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_arrow_down),
            contentDescription = "Close",
            tint = tintIcon
        )
    }
}

@Composable
private fun ColumnScope.CoverImage(image: String) {

    // The image string is both the source and the memory and disk cache key. Failed loads show
    // fallback_1x1.
    AsyncImage(
        model = ImageRequest.Builder(LocalContext.current)
            .data(image)
            .scale(Scale.FIT)
            .transformations(listOf(RoundedCornersTransformation(8.dp.dpToPx())))
            .crossfade(true)
            .crossfade(400)
            .error(R.drawable.fallback_1x1)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .diskCacheKey(key = image)
            .memoryCacheKey(key = image)
            .build(),
        contentDescription = "Advertisement image",
        modifier = Modifier
            .weight(1f)
            .aspectRatio(1f)
            .align(Alignment.CenterHorizontally)
            .padding(top = 16.dp),
        contentScale = ContentScale.Fit
    )
}
