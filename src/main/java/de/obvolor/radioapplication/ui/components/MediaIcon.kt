/*
 * Shows a status marker next to a media item. A lock appears when the item is protected and is not
 * both selected and playing. A looping equalizer animation appears when the item is selected and
 * is either unprotected or playing. Both flags come from the same three inputs and cannot be true
 * together: with protected and selected both true, the lock needs not-playing and the equalizer
 * needs playing. The two AnimatedVisibility blocks share one enter/exit pair, so one marker can
 * give way to the other.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty

import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.theme.LocalSettings

import kotlinx.coroutines.delay

@Composable
private fun Preview() {
    // Starts selected, goes unselected after one second and is selected again after two. With
    // playing true and protected false, only the equalizer toggles.
    val isSelected = remember { mutableStateOf(true) }
    MediaInfoIcon(true, isSelected.value, false)
    LaunchedEffect(Unit) {
        delay(1000)
        isSelected.value = false
        delay(1000)
        isSelected.value = true
    }
}


@Composable
fun MediaInfoIcon(isPlaying: Boolean = false, isSelected: Boolean = false, isProtected: Boolean = true) {
    val showLock = remember(isSelected, isProtected, isPlaying) {
        isProtected && (!isSelected || !isPlaying)
    }
    val showEqualizer = remember(isSelected, isProtected, isPlaying) {
        isSelected && (!isProtected || isPlaying)
    }
    // An icon only enters when at least one flag is true, so an appearing icon normally widens
    // first and then fades in. The fade starts 200 ms into the 300 ms expand, so the slot opens
    // before the icon shows.
    val enter = when(!showLock && !showEqualizer) {
        true -> fadeIn(animationSpec = tween(durationMillis = 300, delayMillis = 0), initialAlpha = 0f)
        else -> expandHorizontally(animationSpec = tween(300, 0, LinearOutSlowInEasing)) +
                fadeIn(animationSpec = tween(300, 200, LinearOutSlowInEasing), initialAlpha = 0f)
    }
    // When neither marker remains, the leaving one fades and shrinks. When the display switches
    // straight from lock to equalizer or back, the leaving one disappears at once, and only the
    // incoming one animates its width.
    val exit = when(!showLock && !showEqualizer) {
        true -> fadeOut(animationSpec = tween(300, 0, LinearOutSlowInEasing), targetAlpha = 0f) +
                shrinkHorizontally(animationSpec = tween(300, 0, LinearOutSlowInEasing))
        else -> ExitTransition.None
    }
    AnimatedVisibility(
        visible = showLock,
        enter = enter,
        exit = exit,
    ) {
        Box(modifier = Modifier.padding(end = 8.dp)) {
            // This one-character text is invisible, but it gives the box a height, so the centred
            // icon lines up with it.
            TextTitleMedia(modifier = Modifier
                .width(8.dp)
                .alpha(0f), text = "i")
            Icon(
                painter = painterResource(R.drawable.ic_lock),
                contentDescription = "Close",
                modifier = Modifier
                    .size(18.dp)
                    .align(Alignment.Center),
                tint = when(isProtected && isSelected && !isPlaying) {
                    true -> MaterialTheme.colorScheme.primary
                    else -> LocalSettings.current.flavorColors.title
                }
            )
        }
    }
    AnimatedVisibility(
        visible = showEqualizer,
        enter = enter,
        exit = exit,
    ) {
        // The color is primary while the equalizer shows. During its exit, showEqualizer is false,
        // so the color moves to the title color after a 300 ms delay with zero duration.
        val color = when(showEqualizer) {
            true -> MaterialTheme.colorScheme.primary
            else -> LocalSettings.current.flavorColors.title
        }
        val equalizerColor = animateColorAsState(
            targetValue = color, animationSpec = tween(
                durationMillis = when(showEqualizer) {
                    true -> 300
                    else -> 0
                }, delayMillis = 300, easing = LinearOutSlowInEasing
            ),
            label = "equalizerColor"
        )
        Box(modifier = Modifier.padding(end = 4.dp)) {
            TextTitleMedia(modifier = Modifier
                .width(8.dp)
                .alpha(0f), text = "i")
            // The composition may be null until the raw resource has loaded.
            val result = rememberLottieComposition(
                spec = LottieCompositionSpec.RawRes(R.raw.equalizer_playing),
            )
            // The "**" key path matches every layer, so the whole animation takes the animated
            // color.
            val properties = rememberLottieDynamicProperties(
                rememberLottieDynamicProperty(
                    LottieProperty.COLOR,
                    equalizerColor.value.toArgb(),
                    "**",
                )
            )
            LottieAnimation(
                composition = result.value,
                modifier = Modifier
                    .size(20.dp)
                    .align(Alignment.Center),
                iterations = LottieConstants.IterateForever,
                dynamicProperties = properties,
            )
        }
    }
}
