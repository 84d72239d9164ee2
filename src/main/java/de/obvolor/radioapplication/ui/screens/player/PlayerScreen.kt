/*
 * Renders the full-screen player from a PlayerState snapshot and turns taps on its player controls
 * and dialogs into PlayerViewModel.Action values passed to the action callback. One-shot events in
 * state.event are handled in a LaunchedEffect that navigates or toggles the ad popup, then reports
 * OnEventFired back through action. The sleep-timer dialogs open from state flags and close only
 * through the actions they send. The layout stacks a background, a weighted top area with cover,
 * titles and transport buttons, an optional seek slider and a footer with sleep timer, cast and
 * history controls. Private composables below build each of these pieces.
 */
package de.obvolor.radioapplication.ui.screens.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.FastForward
import androidx.compose.material.icons.rounded.FastRewind
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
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
import de.obvolor.radioapplication.features.RadioActivity
import de.obvolor.radioapplication.ui.components.DialogAlert
import de.obvolor.radioapplication.ui.components.RowOption
import de.obvolor.radioapplication.ui.components.playbackButton
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl
import de.obvolor.radioapplication.ui.screens.ad.AdPopup
import de.obvolor.radioapplication.ui.screens.ad.AdsViewModel
import de.obvolor.radioapplication.ui.theme.LocalSettings
import de.obvolor.radioapplication.utils.SetSystemColors
import de.obvolor.radioapplication.utils.dpToPx
import de.obvolor.radioapplication.utils.drawBehindAd
import de.obvolor.radioapplication.utils.toTime
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.getKoin
import org.koin.core.qualifier.named

/**
 * Stateless apart from two local flags: the theme switch and whether the ad popup is shown.
 * Everything else comes from state, and changes go out either as navigate calls or as actions.
 */
@Composable
fun PlayerScreen(
    navigate: (RadioNavigationImpl.Destination) -> Unit,
    action: (PlayerViewModel.Action) -> Unit,
    state: PlayerViewModel.PlayerState,
    castAvailable: Boolean,
) {
    // Chooses between two visual variants: the dark one uses the animated circle background and
    // secondary-based colors, the light one a blurred cover background with white text and icons.
    var isDarkTheme by remember { (mutableStateOf(false)) }
    val primary =
        if (isDarkTheme) {
            MaterialTheme.colorScheme.secondary
        } else {
            MaterialTheme.colorScheme.primaryContainer
        }

    // Light system-bar icons are requested only in the dark variant and only when the bar color is
    // bright. For example, a primary with luminance 0.7 gives true, while any primary in the light
    // variant gives false.
    SetSystemColors(
        statusBarColor = primary,
        appearanceLight = isDarkTheme && primary.luminance() > 0.5,
    )

    // Local to this composition, not part of PlayerState, so ad visibility is driven both by the
    // ShowAd and HideAd events and by the popup's own close callback below.
    var isAdRequired: Boolean by remember { mutableStateOf(false) }

    // Keyed on the event value, so the block restarts only when the event differs from the
    // previous one. Any earlier run still in progress is cancelled when that happens.
    LaunchedEffect(state.event) {
        when (state.event) {
            PlayerViewModel.Event.Close -> {
                navigate(RadioNavigationImpl.Destination.ToBack())
            }

            PlayerViewModel.Event.HideAd -> {
                isAdRequired = false
            }

            PlayerViewModel.Event.None -> {
                // Returns before the acknowledgement, so only real events are reported back with
                // OnEventFired.
                return@LaunchedEffect
            }

            PlayerViewModel.Event.NavigateToHistory -> {
                navigate(RadioNavigationImpl.Destination.ToHistory)
            }

            PlayerViewModel.Event.NavigateToSettings -> {
                navigate(RadioNavigationImpl.Destination.ToSettingsHome)
            }

            PlayerViewModel.Event.ShowAd -> {
                isAdRequired = true
            }
        }
        // Tells the view model that the current event has been handled, after its navigation or
        // flag change has already been applied.
        action(PlayerViewModel.Action.OnEventFired)
    }

    if (isAdRequired) {
        // Koin returns the existing scope for the same id on later recompositions, so the ad view
        // model is created once per stay of this block in the composition.
        val scope = getKoin().getOrCreateScope("ads", named("adsScope"))
        val context = LocalContext.current
        // The cast assumes the hosting context is a RadioActivity. Linking lets definitions
        // missing from the ads scope be resolved through the activity's scope.
        scope.linkTo((context as RadioActivity).scope)
        // Keyed on Unit, so the scope is closed once, when isAdRequired turns false and this block
        // leaves the composition. A later ShowAd then builds a fresh scope.
        DisposableEffect(Unit) {
            onDispose { scope.close() }
        }

        val viewModel =
            koinViewModel<AdsViewModel>(
                scope = scope,
            )
        val adState by viewModel.state.collectAsStateWithLifecycle()
        // Closing the popup clears the local flag directly, without sending an action to the
        // player view model.
        AdPopup(adState) { isAdRequired = false }
    }

    if (state.showSleepDialog) {
        // Offered durations in minutes. Their order must match the sleeping_times string array,
        // which is read by the same index and needs at least six entries.
        val times = longArrayOf(5, 10, 15, 30, 60, 90)
        // Destructuring the remembered long state yields its current value and its setter. Because
        // the remember has no key, the choice survives recomposition while the dialog is shown and
        // falls back to 5 minutes each time the dialog is opened again.
        val (selectedOption, onOptionSelected) =
            remember {
                mutableLongStateOf(
                    (times[0]),
                )
            }
        // Confirming converts minutes to milliseconds in Long arithmetic. For example, 15 becomes
        // 15 * 60 * 1000 = 900000.
        DialogAlert(
            title = stringResource(id = R.string.start_sleeptimer),
            confirmText = stringResource(id = R.string.ok),
            dismissText = stringResource(id = R.string.cancel),
            onConfirm = {
                action(PlayerViewModel.Action.SetSleepTime((selectedOption) * 60 * 1000))
            },
            onDismiss = {
                action(PlayerViewModel.Action.OnSleepDialogDismissed)
            },
            content = {
                Column {
                    // Each row compares its own value with the current selection, so exactly one
                    // radio row is marked at a time.
                    times.forEachIndexed { index, item ->
                        RowOption(
                            selectedItem = {
                                item == selectedOption
                            },
                            onConfirm = {
                                onOptionSelected(item)
                            },
                            item =
                                stringArrayResource(
                                    id = R.array.sleeping_times,
                                )[index],
                        )
                    }
                }
            },
        )
    }

    // Confirmation only, with no body content; OK stops the running timer and Cancel just reports
    // the dismissal.
    if (state.showStopSleepDialog) {
        DialogAlert(
            title = stringResource(id = R.string.stop_sleeptimer),
            confirmText = stringResource(id = R.string.ok),
            dismissText = stringResource(id = R.string.cancel),
            onConfirm = {
                action(PlayerViewModel.Action.OnStopSleep)
            },
            onDismiss = {
                action(PlayerViewModel.Action.OnStopSleepDialogDismissed)
            },
        )
    }

    // Tint for the icons and background for the seek buttons. It is white in the light variant so
    // they stay readable on the blurred cover.
    val themeColor: Color =
        if (isDarkTheme) {
            MaterialTheme.colorScheme.inversePrimary
        } else {
            colorResource(id = android.R.color.white)
        }

    val textColor: Color =
        if (isDarkTheme) {
            LocalSettings.current.flavorColors.basic
        } else {
            colorResource(id = android.R.color.white)
        }

    // The clip keeps the oversized Lottie circle, which is given a required size larger than its
    // slot, inside the screen bounds.
    Box(
        modifier =
            Modifier
                .background(primary)
                .fillMaxSize()
                .drawBehindAd(isAdRequired)
                .clipToBounds(),
        contentAlignment = Alignment.TopStart,
    ) {
        if (isDarkTheme) {
            CircleBackground(state.isPlaying)
        } else {
            // In the light variant no background image is drawn when the station has no cover, so
            // the plain primary color shows.
            if (state.image !== null) BlurredBackground(state.image)
        }

        // The footer has no weight, so it is measured first and the weighted areas share the
        // height that remains. Both weight sets add up to 1.20; the top spacer, for example, gets
        // 0.07 / 1.20, about 5.8 percent of that space.
        Column {
            // Header Top
            Spacer(modifier = Modifier.weight(0.07F))
            // Center Top
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .weight(
                            if (isDarkTheme || state.isSeekable) {
                                // The center shrinks here to leave room for the slider section,
                                // whose weight rises from 0.25 to 0.33 in the same cases.
                                0.80f
                            } else {
                                0.88f
                            },
                        ),
            ) {
                // The arrow carries weight 0.3 and the cover weight 1, so with a cover the arrow
                // takes 0.3 / 1.3 of the leftover height. Without a cover, the arrow takes all of
                // it.
                BackArrow(
                    tintIcon = themeColor,
                    onClick = {
                        action(PlayerViewModel.Action.OnClose)
                    },
                )

                state.image?.let { CoverImage(image = it) }
                Title(title = state.title, color = textColor)
                Subtitle(subtitle = state.subtitle, color = textColor)
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(
                                start = 0.dp,
                                top = 40.dp,
                                end = 0.dp,
                                bottom = 0.dp,
                            ),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Seek buttons appear only for seekable media, so live streams show the play
                    // button alone, centred in the row.
                    if (state.isSeekable) {
                        MinusButton(
                            backgroundColor = themeColor,
                            onClick = {
                                action(PlayerViewModel.Action.OnTimeMinus)
                            },
                        )
                    }
                    PlaybackButton(
                        state.playbackState,
                        state.isSeekable,
                        state.isPlaying,
                        onClick = {
                            action(PlayerViewModel.Action.OnPlayback)
                        },
                    )
                    if (state.isSeekable) {
                        PlusButton(
                            backgroundColor = themeColor,
                            onClick = {
                                action(PlayerViewModel.Action.OnTimePlus)
                            },
                        )
                    }
                }
            }

            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .weight(
                            if (isDarkTheme || state.isSeekable) 0.33f else 0.25f,
                        ),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start,
            ) {
                if (state.isSeekable) {
                    // The interaction source is shared with the Slider below, so isDragged
                    // reflects the user's finger on the thumb.
                    val source = remember { MutableInteractionSource() }

                    val isDragged by source.collectIsDraggedAsState()
                    // The range is rebuilt only when totalTime changes, and always starts at zero.
                    val valueRange by
                        remember(state.totalTime) {
                            derivedStateOf { 0f..state.totalTime }
                        }
                    // Position is kept locally so dragging can move the thumb without waiting for
                    // a round trip through the view model.
                    var sliderPosition by remember { mutableFloatStateOf(0f) }
                    // Follow the playback progress unless the user is dragging the slider
                    LaunchedEffect(state.progress) {
                        // isDragged is read when progress changes, so after a drag ends the thumb
                        // stays at the released value until the next progress update arrives.
                        if (!isDragged) {
                            sliderPosition = state.progress
                        }
                    }
                    Column(
                        modifier =
                            Modifier
                                .padding(bottom = 16.dp)
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .padding(
                                    start = 32.dp,
                                    top = 16.dp,
                                    end = 32.dp,
                                ),
                    ) {
                        // Seeking is sent only once, when the drag or tap finishes, with the
                        // position rounded to a whole number; for example, 12345.6 is sent as
                        // 12346.
                        Slider(
                            value = sliderPosition,
                            onValueChange = {
                                sliderPosition = it
                            },
                            valueRange = valueRange,
                            onValueChangeFinished = {
                                action(PlayerViewModel.Action.UpdateProgress(sliderPosition.roundToLong()))
                            },
                            interactionSource = source,
                            colors =
                                SliderDefaults.colors(
                                    thumbColor = MaterialTheme.colorScheme.primary,
                                    activeTrackColor = MaterialTheme.colorScheme.primary,
                                    inactiveTrackColor = colorResource(id = R.color.progress_background),
                                ),
                        )
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top,
                        ) {
                            // Shows the local slider position rather than state.progress, so the
                            // label previews the drag target while the thumb is moving.
                            Text(
                                text = sliderPosition.roundToLong().toTime(),
                                modifier =
                                    Modifier
                                        .wrapContentSize()
                                        .padding(start = 8.dp),
                                color = textColor,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                            Text(
                                text = state.totalTime.toTime(),
                                modifier =
                                    Modifier
                                        .wrapContentSize()
                                        .padding(end = 8.dp),
                                color = textColor,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                    }
                } else {
                    // An empty spacer keeps the weighted slot in place for non-seekable media, so
                    // the footer stays at the bottom.
                    Spacer(modifier = Modifier)
                }
            }

            // Footer
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .navigationBarsPadding()
                        .padding(
                            start = 24.dp,
                            top = 0.dp,
                            end = 24.dp,
                            bottom = 24.dp,
                        ),
                contentAlignment = Alignment.TopStart,
            ) {
                // A missing countdown is shown as an empty string, so the text slot renders
                // nothing rather than failing.
                SleepTimer(
                    tintIcon = themeColor,
                    isSleepActive = state.isSleepActive,
                    sleepCountDown = state.sleepCountDown ?: "",
                    onClick = {
                        action(PlayerViewModel.Action.OnSleep)
                    },
                )

                // With history enabled, the cast control moves to the centre to free the right
                // edge for the history button. Otherwise it takes the right edge itself.
                if (state.isHistoryEnabled) {
                    ChromeCastButton(
                        castAvailable = castAvailable,
                        tintIcon = themeColor,
                        modifier = Modifier.align(Alignment.Center),
                    )
                    HistoryButton(
                        tintIcon = themeColor,
                        onClick = { action(PlayerViewModel.Action.OnHistory) },
                    )
                } else {
                    ChromeCastButton(
                        castAvailable = castAvailable,
                        tintIcon = themeColor,
                        modifier = Modifier.align(Alignment.CenterEnd),
                    )
                }
            }
        }
    }
}

// Small button composables placed in a box: history, settings and a sleep
// timer with its countdown text.

@Composable
private fun BoxScope.HistoryButton(
    tintIcon: Color,
    onClick: () -> Unit
) {
    // Pinned to the right edge of the footer box, the same edge the cast control uses when history
    // is disabled.
    IconButton(
        onClick = onClick,
        modifier = Modifier.align(Alignment.CenterEnd)
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_history),
            contentDescription = "History",
            tint = tintIcon
        )
    }
}


@Composable
private fun BoxScope.SettingsButton(
    tintIcon: Color,
    onClick: () -> Unit
) {
    // Uses the same right-edge placement as the history button.
    IconButton(
        onClick = onClick,
        modifier = Modifier.align(Alignment.CenterEnd)
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_settings_btn),
            contentDescription = "Settings",
            tint = tintIcon
        )
    }
}


@Composable
private fun BoxScope.SleepTimer(
    tintIcon: Color,
    isSleepActive: Boolean,
    sleepCountDown: String,
    onClick: () -> Unit
) {
    // Pinned to the left edge of the footer, so the countdown text grows towards the centre.
    Row(
        modifier = Modifier.align(Alignment.CenterStart),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(
            onClick = onClick,
            modifier = Modifier
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_sleep_timer),
                contentDescription = "Timer",
                tint = tintIcon
            )
        }

        // Countdown text fades in while the sleep timer runs
        AnimatedVisibility(
            visible = isSleepActive,
            enter = fadeIn(animationSpec = tween(200, 400)),
            exit = ExitTransition.None
        ) {
            // Kept to one line so a long countdown cannot push the footer taller.
            Text(
                text = sleepCountDown,
                modifier = Modifier
                    .wrapContentWidth(),
                color = tintIcon,
                textAlign = TextAlign.Start,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium
            )
        }

    }
}

@Composable
private fun ChromeCastButton(
    tintIcon: Color,
    castAvailable: Boolean,
    modifier: Modifier
) {
    // The two AnimatedVisibility blocks use opposite conditions and the same modifier, so exactly
    // one cast icon is visible, at the position the caller chose.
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
    // The content comes from a shared singleton lambda, and the fade matches the unavailable icon,
    // so a switch swaps icons in place.
    AnimatedVisibility(
        visible = castAvailable,
        modifier = modifier,
        enter = fadeIn(
            animationSpec = tween(durationMillis = 200, delayMillis = 400),
            initialAlpha = 0f
        ),
        exit = ExitTransition.None,
        content = PlayerScreenSingletons.castButtonContent
    )
}

@Composable
private fun BoxScope.CircleBackground(isPlaying: Boolean) {

    val circleColor = MaterialTheme.colorScheme.onSecondary
    // The "**" key path matches every layer, so all colors in the animation are replaced by
    // onSecondary.
    val dynamicProperties = rememberLottieDynamicProperties(
        rememberLottieDynamicProperty(
            property = LottieProperty.COLOR,
            value = circleColor.toArgb(),
            keyPath = arrayOf("**")
        )
    )

    val compositionNrwCircle by rememberLottieComposition(spec = LottieCompositionSpec.RawRes(resId = R.raw.nrw1_circle))
    // Size and offset scale with the screen height from LocalSettings. For a height of 800, the
    // circle is 784 dp wide and is shifted up by 40 dp. The animation loops forever but runs only
    // while isPlaying is true.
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
    // Its weight makes the arrow share the center column's free height with the cover.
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

    // The image string serves as both the memory and the disk cache key. The second crossfade call
    // sets the fade to 400 ms, and a failed load shows the square fallback drawable.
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

@Composable
private fun Title(title: String, color: Color) {
    // Two lines at most, with an ellipsis, so long titles cannot push the transport row down.
    Text(
        text = title,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 32.dp, top = 24.dp, end = 32.dp),
        color = color,
        textAlign = TextAlign.Center,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
        style = MaterialTheme.typography.titleLarge
    )
}

@Composable
private fun Subtitle(subtitle: String, color: Color) {
    // Uses the same two-line limit as the title, so a long subtitle cannot push the transport row
    // down.
    Text(
        text = subtitle,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 32.dp, top = 8.dp, end = 32.dp),
        color = color,
        textAlign = TextAlign.Center,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
        style = MaterialTheme.typography.bodyLarge
    )
}

@Composable
private fun PlaybackButton(playbackState: Int, isSeekable: Boolean, isPlaying: Boolean, onClick: () -> Unit) {
    // The fixed 72 dp size and the 24 dp side padding set the gap between the play button and the
    // two 48 dp seek buttons.
    playbackButton(
        playbackState = playbackState,
        isSeekable = isSeekable,
        isPlaying = isPlaying,
        modifier = Modifier
            .padding(horizontal = 24.dp)
            .size(72.dp),
        color = MaterialTheme.colorScheme.primary,
        colorIcon = MaterialTheme.colorScheme.onPrimary,
        onClick = onClick
    )
}

// Seeks back by the player's seek-back increment.
@Composable
private fun MinusButton(backgroundColor: Color, onClick: () -> Unit) {
    // Clipping before background makes the fill circular; in the other order the background would
    // be drawn as a square.
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .size(48.dp)
            .clip(CircleShape)
            .background(backgroundColor)
    ) {
        Icon(imageVector = Icons.Rounded.FastRewind, contentDescription = "Minus", tint = MaterialTheme.colorScheme.primary)
    }
}

// Seeks forward by the player's seek-forward increment.
@Composable
private fun PlusButton(backgroundColor: Color, onClick: () -> Unit) {
    // Same circle and sizing as the rewind button, so both sides of the play button stay
    // symmetric.
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .size(48.dp)
            .clip(CircleShape)
            .background(backgroundColor)
    ) {
        Icon(imageVector = Icons.Rounded.FastForward, contentDescription = "Plus", tint = MaterialTheme.colorScheme.primary)
    }
}
