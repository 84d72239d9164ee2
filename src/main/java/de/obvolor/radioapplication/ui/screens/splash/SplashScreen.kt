/*
 * Runs the splash screen by driving the logo, buffer indicator, retry button and snackbar through
 * animated values. Several LaunchedEffect blocks update those values as fields of SplashUIState
 * change. The loading effect fades and zooms the logo in, then slides in the buffer indicator. The
 * load-finished effect fades everything out and reports OnAnimationEnd through action. The error
 * effects hide the buffer indicator, show a snackbar or Google Play's dialog, and reveal the retry
 * button. One-shot events are forwarded to navigate and then acknowledged with OnEventFired.
 */
package de.obvolor.radioapplication.ui.screens.splash

import android.app.Activity
import androidx.compose.animation.Animatable
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.google.android.gms.common.GoogleApiAvailability
import de.obvolor.data.utils.Extensions
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.components.BufferButton
import de.obvolor.radioapplication.ui.components.ButtonRetry
import de.obvolor.radioapplication.ui.components.ImageLogo
import de.obvolor.radioapplication.ui.components.SnackBarError
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl
import de.obvolor.radioapplication.ui.theme.LocalSettings
import de.obvolor.radioapplication.utils.SetSystemColors
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay

/**
 * Composable representing the splash screen with animations and initialization logic.
 *
 * @param navigate Lambda to navigate to another screen.
 * @param uiState Current state of the splash screen.
 * @param action Lambda to send actions to the view model.
 */
@Composable
fun SplashScreen(
    navigate: (RadioNavigationImpl.Destination) -> Unit,
    uiState:SplashViewModel.SplashUIState,
    action:(SplashViewModel.Actions) -> Unit
) {
    val splashColor = colorResource(R.color.splash_bg)
    SetSystemColors(splashColor)

    val context = LocalContext.current

    val settings = LocalSettings.current
    // Screens taller than 1000dp get 120dp, others 90dp. The same value is the bottom padding of
    // the lower widgets and their starting downward offset, so an offset of 120 puts a button back
    // at the bottom edge it is padded away from.
    val padding = if (settings.height > 1000.dp) 120.dp else 90.dp

    // The cast assumes the hosting context is an Activity; it fails with ClassCastException
    // otherwise, and Google Play's error dialog below needs it.
    val activity = LocalContext.current as Activity

    // All alphas start at 0, so nothing but the background shows until an effect animates it.
    val logoAlpha = remember { Animatable(0f) }
    val bufferAlpha = remember { Animatable(0f) }
    val retryAlpha = remember { Animatable(0f) }

    // Starts zoomed at 1.2; the reload path snaps back to this value so the zoom-in can replay.
    val logoScale = remember { Animatable(1.2f) }
    val snackBar = remember { SnackbarHostState() }

    // Offsets are kept as plain floats in dp units and converted to pixels inside graphicsLayer.
    val bufferTranslationY = remember { Animatable(padding.value) }
    val retryTranslationY = remember { Animatable(padding.value) }

    val animatedSplashColor = remember { Animatable(splashColor) }
    //rethink
    LaunchedEffect(uiState.event) {
        // NavigateNext navigates before the event is acknowledged, and None returns without
        // acknowledging. Any other event skips navigation but is still acknowledged, so each event
        // is handled once.
        if (uiState.event == SplashViewModel.Event.NavigateNext) navigate(RadioNavigationImpl.Destination.ToNext)
        else if (uiState.event == SplashViewModel.Event.None) return@LaunchedEffect
        action(SplashViewModel.Actions.OnEventFired)
    }

    // colour animation is currently switched off
    val animateColor = false
    LaunchedEffect(animateColor) {
        if (animateColor) {
            animatedSplashColor.animateTo(
                Color(0xFFF0A145),
                animationSpec = tween(1200, 200, LinearOutSlowInEasing)
            )
        }
    }

    // The key is one boolean, so the effect restarts only when "loading without any error" flips.
    // For example, pressing retry after a fetch error clears the error while loading, turning the
    // key from false to true. The condition is repeated inside because the effect also restarts
    // when the key turns false.
    LaunchedEffect(uiState.isLoading && uiState.errorFetchData == null &&
            uiState.errorPlayServices == null && !uiState.errorNoPlayServices
    ) {
        if (uiState.isLoading && uiState.errorFetchData == null &&
            uiState.errorPlayServices == null && !uiState.errorNoPlayServices
        ) {
            //if Retry Bottom Navigation Bar is visible, hide it with animation
            if(retryAlpha.value > 0f) {
                retryAlpha.animateTo(
                    targetValue = 0f,
                    animationSpec = tween(
                        durationMillis = 400,
                        easing = LinearOutSlowInEasing
                    )
                )
                // Retry button and logo fade one after the other, not together, so the button is
                // gone before the logo starts to vanish.
                logoAlpha.animateTo(
                    targetValue = 0f,
                    animationSpec = tween(
                        durationMillis = 400,
                        easing = FastOutLinearInEasing
                    )
                )
                // Snapping only after the logo is invisible hides the jump back to 1.2; the 800ms
                // pause then separates the fade-out from the replayed intro.
                logoScale.snapTo(1.2f)

                delay(800)
            }

            // Alpha and scale run concurrently; awaitAll holds the following delay until both
            // finish.
            awaitAll(
                async {
                    logoAlphaAnimation(
                        logoAlpha
                    )
                },
                async {
                    logoScaleAnimation(
                        logoScale
                    )
                }
            )
            // If the key changes during this wait, the coroutine is cancelled, so loads that end
            // within 3300ms never reveal the buffer indicator.
            delay(3300)
            // Resets the offset so the indicator slides up from the bottom again on every replay.
            bufferTranslationY.snapTo(padding.value)
        } else return@LaunchedEffect

        awaitAll(
            async {
                bufferAlphaAnimation(
                    bufferAlpha
                )
            },
            async {
                bufferTranslationAnimation(
                    bufferTranslationY
                )
            }
        )

    }
    // Acts only when loading ends. The steps are sequential: fade the buffer indicator if visible,
    // fade the logo, then report OnAnimationEnd so the view model proceeds only after the
    // fade-out.
    LaunchedEffect(uiState.isLoading) {
        if (uiState.isLoading) return@LaunchedEffect

        if(bufferAlpha.value > 0f) {
            bufferAlpha.animateTo(
                targetValue = 0f,
                animationSpec = tween(
                    durationMillis = 400,
                    easing = FastOutLinearInEasing
                )
            )
        }
        logoAlpha.animateTo(
            targetValue = 0f,
            animationSpec = tween(
                durationMillis = 400,
                easing = FastOutLinearInEasing
            )
        )

        action(SplashViewModel.Actions.OnAnimationEnd)
    }


    // Keyed on the message itself, so a different error message restarts the sequence while a
    // repeated identical one does not.
    LaunchedEffect(uiState.errorFetchData) {
        if(uiState.errorFetchData == null) return@LaunchedEffect

        // Resetting before the slide-in makes the retry button rise from the bottom each time.
        retryTranslationY.snapTo(padding.value)
        if(bufferAlpha.value > 0f) {
            bufferAlpha.animateTo(
                0f,
                tween(
                    400,
                    0,
                    LinearOutSlowInEasing
                )
            )
            // Leaves a 300ms gap between the indicator vanishing and the snackbar appearing.
            delay(300)
        }

        //todo:
        //check if SNACK-BAR is present, otherwise display snack-bar
        //if already displaying, but with DIFFERENT msg, dismiss first; wait; display new

        snackBar.showSnackbar(uiState.errorFetchData!!, null, false, SnackbarDuration.Short)

        // showSnackbar suspends until the Short snackbar ends or is dismissed, so the retry button
        // only animates in afterwards.
        awaitAll(
            async {
                retryAlphaAnimation(
                    retryAlpha
                )
            },
            async {
                retryTranslationAnimation(
                    retryTranslationY
                )
            }
        )
    }

    // errorPlayServices holds a Play services status code passed to getErrorDialog.
    LaunchedEffect(uiState.errorPlayServices) {
        if(uiState.errorPlayServices == null) return@LaunchedEffect

        if(bufferAlpha.value > 0f) {
            bufferAlpha.animateTo(
                0f,
                tween(
                    400,
                    0,
                    LinearOutSlowInEasing
                )
            )
            delay(300)
        }

        // Attempt to show Google Play's built-in error dialog
        val errorDialog = GoogleApiAvailability.getInstance()
            .getErrorDialog(activity, uiState.errorPlayServices!!, 0) // 0 is the request code

        //rethink this entire onFailure handling: signal to user if any button is available!
        if(errorDialog != null)
            // show() returns at once, so the retry button animates in while the dialog is still
            // open.
            errorDialog.show()
        else{
            // With Indefinite duration, showSnackbar does not return until the user dismisses it,
            // so in this branch the retry button waits for that.
            Extensions.throwOrRecord(Exception("GoogleApiAvailability: Error Dialog is null"))
            val msg = context.getString(R.string.no_google_play_services_warning)
            snackBar.showSnackbar(msg, null, false, SnackbarDuration.Indefinite)
        }

        // The retry button is revealed after either branch.
        awaitAll(
            async {
                retryAlphaAnimation(
                    retryAlpha
                )
            },
            async {
                retryTranslationAnimation(
                    retryTranslationY
                )
            }
        )
    }

    // Unlike the other error effects, this one reveals no retry button; it only shows an
    // indefinite warning snackbar.
    LaunchedEffect(uiState.errorNoPlayServices){
        if(uiState.errorNoPlayServices == false) return@LaunchedEffect

        if(bufferAlpha.value > 0f) {
            bufferAlpha.animateTo(
                0f,
                tween(
                    400,
                    0,
                    LinearOutSlowInEasing
                )
            )
            delay(300)
        }

        val msg = context.getString(R.string.no_google_play_services_warning)
        snackBar.showSnackbar(msg, null, false, SnackbarDuration.Indefinite)
    }

    //Layout
    Box(
        modifier = Modifier
            .fillMaxSize()
            .drawBehind {
                // drawBehind comes before systemBarsPadding, so the colour also fills the area
                // behind the system bars.
                drawRect(splashColor)
            }
            .systemBarsPadding()
    ) {

            // graphicsLayer reads the animated values in its lambda, so each frame changes only
            // layer properties instead of recomposing the screen.
            ImageLogo(
                Modifier
                    .fillMaxWidth()
                    .graphicsLayer {
                        alpha = logoAlpha.value // Control alpha
                        scaleX = logoScale.value // Scale X for zoom
                        scaleY = logoScale.value // Scale Y for zoom
                    }
                    .clickable(enabled = false) { }//consume onClick
                    .align(Alignment.Center)
            )


            // Buffer indicator and retry button share the same bottom-centre slot; their alphas
            // decide which one shows.
            BufferButton(
                modifier = Modifier
                    .padding(bottom = padding)
                    .size(80.dp)
                    .align(Alignment.BottomCenter)
                    .graphicsLayer {
                        alpha = bufferAlpha.value
                        // The stored dp float becomes pixels here, using the layer scope's
                        // density.
                        translationY = bufferTranslationY.value.dp.toPx()
                    },
            )

            // The click is forwarded to onRetry held by the ui state, not sent through action.
            ButtonRetry(
                modifier = Modifier
                    .padding(bottom = padding)
                    .size(90.dp)
                    .align(Alignment.BottomCenter)
                    .graphicsLayer {
                        alpha = retryAlpha.value // Control alpha
                        translationY =
                            retryTranslationY.value.dp.toPx() // Animate translation, in dp as above
                    },
                onClick = {
                    uiState.onRetry()
                },
            )

            // Declared last, the snackbar is drawn above both buttons in the same bottom padding.
            SnackBarError(
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp, bottom = padding)
                    .align(Alignment.BottomCenter),
                snackBarHostState = snackBar,
            )
    }
}
