package de.obvolor.radioapplication.ui.screens.player

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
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
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.features.RadioActivity
import de.obvolor.radioapplication.ui.components.DialogAlert
import de.obvolor.radioapplication.ui.components.RowOption
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl
import de.obvolor.radioapplication.ui.screens.ad.AdPopup
import de.obvolor.radioapplication.ui.screens.ad.AdsViewModel
import de.obvolor.radioapplication.ui.theme.LocalSettings
import de.obvolor.radioapplication.utils.SetSystemColors
import de.obvolor.radioapplication.utils.drawBehindAd
import de.obvolor.radioapplication.utils.toTime
import kotlin.math.roundToLong
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.getKoin
import org.koin.core.qualifier.named

@Composable
fun PlayerScreen(
    navigate: (RadioNavigationImpl.Destination) -> Unit,
    action: (PlayerViewModel.Action) -> Unit,
    state: PlayerViewModel.PlayerState,
    castAvailable: Boolean,
) {
    // Selects the dark or light variant of every color, weight and background below.
    var isDarkTheme by remember { (mutableStateOf(false)) }
    val primary =
        if (isDarkTheme) {
            MaterialTheme.colorScheme.secondary
        } else {
            MaterialTheme.colorScheme.primaryContainer
        }

    SetSystemColors(
        statusBarColor = primary,
        appearanceLight = isDarkTheme && primary.luminance() > 0.5,
    )

    var isAdRequired: Boolean by remember { mutableStateOf(false) }

    // Restarts only when state.event changes; acknowledging the event lets the view model clear
    // it, so the same event can fire again later.
    LaunchedEffect(state.event) {
        when (state.event) {
            PlayerViewModel.Event.Close -> {
                navigate(RadioNavigationImpl.Destination.ToBack())
            }

            PlayerViewModel.Event.HideAd -> {
                isAdRequired = false
            }

            PlayerViewModel.Event.None -> {
                // None is not acknowledged, which avoids an endless fire and reset loop.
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
        // Reached for every event except None; HideAd and ShowAd only toggle the local popup flag
        // before being acknowledged.
        action(PlayerViewModel.Action.OnEventFired)
    }

    if (isAdRequired) {
        // getOrCreateScope returns the same "ads" scope on each recomposition, so the popup keeps
        // one AdsViewModel while it stays shown.
        val scope = getKoin().getOrCreateScope("ads", named("adsScope"))
        val context = LocalContext.current
        // Throws ClassCastException unless the screen is hosted in a RadioActivity; the link lets
        // the ads scope resolve definitions from the activity scope.
        scope.linkTo((context as RadioActivity).scope)
        // Keyed on Unit, so the scope is closed once, when the popup leaves composition
        // (isAdRequired turns false) or the screen itself goes away.
        DisposableEffect(Unit) {
            onDispose { scope.close() }
        }

        val viewModel =
            koinViewModel<AdsViewModel>(
                scope = scope,
            )
        // Within this block, state and action shadow the screen's parameters and refer to the ad
        // popup only.
        val state by viewModel.state.collectAsStateWithLifecycle()
        val action = { isAdRequired = false }
        AdPopup(state, action)
    }

    if (state.showSleepDialog) {
        // Sleep durations in minutes.
        val times = longArrayOf(5, 10, 15, 30, 60, 90)
        val (selectedOption, onOptionSelected) =
            remember {
                // Defaults to the first option, 5 minutes; the choice is kept while the dialog
                // stays shown and resets when it closes.
                mutableLongStateOf(
                    (times[0]),
                )
            }
        DialogAlert(
            title = stringResource(id = R.string.start_sleeptimer),
            confirmText = stringResource(id = R.string.ok),
            dismissText = stringResource(id = R.string.cancel),
            onConfirm = {
                action(PlayerViewModel.Action.SetSleepTime((selectedOption) * 60 * 1000))
            },
            onDismissRequest = {
                action(PlayerViewModel.Action.OnSleepDialogDismissed)
            },
            content = {
                Column {
                    // Labels are taken by index, so R.array.sleeping_times needs at least six
                    // entries in the same order as times.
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

    if (state.showStopSleepDialog) {
        DialogAlert(
            title = stringResource(id = R.string.stop_sleeptimer),
            confirmText = stringResource(id = R.string.ok),
            dismissText = stringResource(id = R.string.cancel),
            onConfirm = {
                action(PlayerViewModel.Action.OnStopSleep)
            },
            onDismissRequest = {
                action(PlayerViewModel.Action.OnStopSleepDialogDismissed)
            },
        )
    }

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
            // In the light variant a background is drawn only when there is an image; otherwise
            // the plain primary color shows.
            if (state.image !== null) BlurredBackground(state.image)
        }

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
                                // Weights are relative: 0.07 + 0.80 + 0.33 and 0.07 + 0.88 + 0.25
                                // both total 1.20, so seekable content moves 0.08 from the center
                                // to the progress area without changing the header share.
                                0.80f
                            } else {
                                0.88f
                            },
                        ),
            ) {
                BackArrow(
                    color = themeColor,
                    onClick = {
                        action(PlayerViewModel.Action.OnClose)
                    },
                )

                state.image?.let { CoverImage(imageUrl = it) }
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
                    val source = remember { MutableInteractionSource() }

                    val dragStart by source.collectIsDraggedAsState()
                    // Rebuilt only when totalTime changes, giving the slider a range from 0 to the
                    // total time.
                    val valueRange by
                        remember(state.totalTime) {
                            derivedStateOf { 0f..state.totalTime }
                        }
                    // Local thumb position, so a drag moves the thumb without sending every step
                    // to the view model.
                    var sliderPosition by remember { mutableFloatStateOf(0f) }
                    // Follow the playback progress unless the user is dragging the slider
                    LaunchedEffect(state.progress) {
                        // While dragging, progress updates are ignored so the thumb does not jump
                        // back under the finger. The effect is keyed only on progress, so after a
                        // drag the thumb stays put until the next progress value arrives.
                        if (!dragStart) {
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
                    // Keeps the weighted area's layout when there is no slider to show.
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
                SleepTimer(
                    color = themeColor,
                    isTimerRunning = state.isSleepActive,
                    sleepCounter = state.sleepCountDown ?: "",
                    onClick = {
                        action(PlayerViewModel.Action.OnSleep)
                    },
                )

                // With the history button present the cast button moves to the center; otherwise
                // it takes the end slot, while the sleep timer stays at the start.
                if (state.isHistoryEnabled) {
                    ChromeCastButton(
                        castAvailable = castAvailable,
                        color = themeColor,
                        modifier = Modifier.align(Alignment.Center),
                    )
                    HistoryButton(
                        color = themeColor,
                        onClick = { action(PlayerViewModel.Action.OnHistory) },
                    )
                } else {
                    ChromeCastButton(
                        castAvailable = castAvailable,
                        color = themeColor,
                        modifier = Modifier.align(Alignment.CenterEnd),
                    )
                }
            }
        }
    }
}
