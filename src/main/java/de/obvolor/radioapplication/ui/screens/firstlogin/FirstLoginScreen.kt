/*
 * Shows the first-login onboarding screen for a view-model state and sends the user's taps back as
 * `Actions`. The logged-in flag and one-shot events in that state are turned into `navigate` calls
 * by keyed `LaunchedEffect`s. Each handled event is acknowledged with `OnEventFired`. A centered
 * list holds the welcome content and fades towards the bottom edge, and a skip button is drawn
 * over it.
 */
package de.obvolor.radioapplication.ui.screens.firstlogin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.components.TextBullet
import de.obvolor.radioapplication.ui.components.TextClickable
import de.obvolor.radioapplication.ui.components.atoms.ButtonText
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl
import de.obvolor.radioapplication.utils.SetSystemColors

@Composable
fun FirstLoginScreen(navigate: (RadioNavigationImpl.Destination) -> Unit, state : FirstLoginViewModel.State, action : (FirstLoginViewModel.Actions) -> Unit) {

    // Gets the same `primaryContainer` colour that the `Box` below uses as its background.
    SetSystemColors(color = MaterialTheme.colorScheme.primaryContainer)

    // Read during composition and handed to `bulletPointsItem`, which draws one bullet per string.
    val bulletPoints: Array<String> = stringArrayResource(id = R.array.login_bullet_points)

    // Keyed on `isLogged`, so it runs again only when the flag changes, and it navigates only once
    // the flag is true.
    LaunchedEffect(state.isLogged){
        if(state.isLogged){
            navigate(RadioNavigationImpl.Destination.ToNext)
        }
    }

    // The effect restarts only when `state.event` changes, so an event is handled once for each
    // new value.
    LaunchedEffect(state.event) {
        when(state.event){
            // These two events cause no navigation here, but they still reach the acknowledgement
            // below.
            FirstLoginViewModel.Event.NavigateToDataPrivacy,
            FirstLoginViewModel.Event.NavigateToQuantyooPartners -> {}
            FirstLoginViewModel.Event.NavigateToLogin -> navigate(RadioNavigationImpl.Destination.ToLogin)
            FirstLoginViewModel.Event.NavigateToRegister -> navigate(RadioNavigationImpl.Destination.ToRegister)
            FirstLoginViewModel.Event.NavigateToNext -> navigate(RadioNavigationImpl.Destination.ToNext)
            // The return skips `OnEventFired`, so no acknowledgement is sent when no event is
            // pending.
            FirstLoginViewModel.Event.None -> return@LaunchedEffect
        }
        // Tells the view model the event was handled, once the branch above has run.
        action(FirstLoginViewModel.Actions.OnEventFired)
    }

    Box(
        modifier = Modifier
            .background(color = MaterialTheme.colorScheme.primaryContainer)
            .fillMaxSize()
            .systemBarsPadding()

    ) {

        // The 64dp bottom content padding leaves room for the overlaid skip button below the last
        // item.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                // offscreen compositing so the DstIn gradient fades out the list content
                .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                .drawWithContent {
                    // `verticalGradient` spreads these evenly at 0, 0.5 and 1 of the height. The
                    // top half stays opaque, then alpha falls linearly, for example to 0.5 at
                    // three quarters of the height and to 0 at the bottom edge.
                    val colors = listOf(
                        Color.Black,
                        Color.Black,
                        Color.Transparent
                    )
                    // The content is drawn first so that `DstIn` has pixels to mask. `DstIn` keeps
                    // the content and multiplies its alpha by the gradient's alpha.
                    drawContent()
                    drawRect(
                        brush = Brush.verticalGradient(
                            colors
                        ),
                        blendMode = BlendMode.DstIn
                    )
                },
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 64.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            // Items appear in this order: welcome, guide, bullets, register button, login link,
            // then the usercentrics block.
            item {
                welcomeItem()
            }

            item {
                guideItem()
            }

            item { bulletPointsItem(bulletPoints) }

            item{
                registerItem(action)
            }

            item {
                loginTextItem(action)
            }

            item{
                usercentricsItem(action)
            }
        }

        // Declared after the list inside the `Box`, so it draws on top at the bottom center. It
        // sits outside the list's `graphicsLayer`, so the fade does not touch it.
        ButtonText(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .wrapContentSize()
                .padding(top = 32.dp, bottom = 32.dp),
            onClick = { action(FirstLoginViewModel.Actions.OnSkipPressed) },
            text = stringResource(id = R.string.login_skip)
        )

    }
}

@Composable
private fun LazyItemScope.bulletPointsItem(bulletPoints: Array<String>) {
    Column(modifier = Modifier.padding(top = 12.dp)) {
        // Each string becomes its own `TextBullet` with 4dp padding above and below.
        bulletPoints.forEach { TextBullet(text = it, modifier = Modifier.padding(vertical = 4.dp)) }
    }
}

@Composable
private fun LazyItemScope.registerItem(action: (FirstLoginViewModel.Actions) -> Unit) {
    ButtonText(
        modifier = Modifier.padding(top = 32.dp),
        onClick = { action(FirstLoginViewModel.Actions.OnRegisterPressed) },
        text = stringResource(R.string.to_register)
    )
}

@Composable
private fun LazyItemScope.loginTextItem(action: (FirstLoginViewModel.Actions) -> Unit) {
    // Both lists hold one entry: the clickable login phrase and the handler that sends
    // `OnLoginPressed`.
    TextClickable(
        stringResource(R.string.to_login_text),
        listOf(stringResource(R.string.to_login_text_clickable)),
        listOf { action(FirstLoginViewModel.Actions.OnLoginPressed) },
        MaterialTheme.typography.bodyMedium.copy(textAlign = TextAlign.Center),
        Modifier.fillMaxWidth().padding(top = 16.dp),
        SpanStyle(color = MaterialTheme.colorScheme.primary)
    )
}

@Composable
private fun LazyItemScope.usercentricsItem(action: (FirstLoginViewModel.Actions) -> Unit) {
    // `with` puts the new `FirstLoginUsercentricsItem` in scope so that its `Content` member can
    // be called. The `action` callback is passed on unchanged.
    with(FirstLoginUsercentricsItem(action)) { Content() }
}
