/*
 * Shows an informational screen with a close button, a bell icon built from two overlaid images, a
 * title, a subtitle and one action button. User clicks are only forwarded as Actions to the view
 * model, and the screen reacts only to the Event in the state it receives. Each non-None event is
 * turned into navigation calls and then acknowledged with OnEventFired, so the caller must supply
 * both the navigate and action callbacks.
 */
package de.obvolor.radioapplication.ui.screens.topicsinfo

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.components.ButtonClose
import de.obvolor.radioapplication.ui.components.TextSliderTitle
import de.obvolor.radioapplication.ui.components.TextSubtitle
import de.obvolor.radioapplication.ui.components.atoms.ButtonText
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl

@Composable
fun TopicsInfoScreen(
    state: TopicsInfoViewModel.State,
    navigate: (RadioNavigationImpl.Destination) -> Unit,
    action: (TopicsInfoViewModel.Actions) -> Unit,
) {
    // Keyed on state.event, so the effect restarts only when the event value changes; repeated
    // recompositions with the same event do not navigate again.
    LaunchedEffect(state.event) {
        when (state.event) {
            // Nothing to handle, so the event is not marked as fired
            TopicsInfoViewModel.Event.None -> return@LaunchedEffect
            TopicsInfoViewModel.Event.Close -> navigate(RadioNavigationImpl.Destination.ToBack())
            // ToBack is sent before ToSettingsMessage, so this screen is left first and settings
            // is opened afterwards rather than on top of it.
            TopicsInfoViewModel.Event.NavigateToSettings -> {
                navigate(RadioNavigationImpl.Destination.ToBack())
                navigate(RadioNavigationImpl.Destination.ToSettingsMessage)
            }
        }
        // Reached for Close and NavigateToSettings only, after their navigation calls, which tells
        // the view model the event was handled.
        action(TopicsInfoViewModel.Actions.OnEventFired)
    }
    Column(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.secondaryContainer)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Children of this Box overlap: the close button sits at the top start and both bell
        // images are centred over it.
        Box() {
            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp, top = 8.dp)) {
                ButtonClose(onClick = { action(TopicsInfoViewModel.Actions.OnClose) })
            }

            // Tinted white in dark theme and grey otherwise, so the base bell follows the system
            // theme.
            Image(
                painter = painterResource(R.drawable.ic_bell_rotated),
                contentDescription = "Bell",
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(top = 34.dp, bottom = 34.dp)
                    .size(65.dp),
                contentScale = ContentScale.Fit,
                colorFilter = ColorFilter.tint(
                    if (isSystemInDarkTheme()) Color.White else Color(0xFF999999)
                ),
            )

            // Uses the same alignment, padding and size as the bell above and is drawn after it,
            // so it lies exactly on top; it has no tint and keeps the drawable's own colours.
            Image(
                painter = painterResource(R.drawable.ic_bell_dot),
                contentDescription = "Bell dot",
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(top = 34.dp, bottom = 34.dp)
                    .size(65.dp),
                contentScale = ContentScale.Fit
            )
        }
        TextSliderTitle(modifier = Modifier.align(alignment =  Alignment.CenterHorizontally),text = stringResource(R.string.news_center_stay_informed_title))
        TextSubtitle(modifier = Modifier
            .padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 0.dp)
            .align(alignment =  Alignment.CenterHorizontally),
            text = stringResource(R.string.news_center_stay_informed_subtitle))

        // The zero padding has no effect; fillMaxWidth comes before the 24 dp side padding, so the
        // button spans the full width minus 24 dp on each side, with 40 dp above and below.
        ButtonText(
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 0.dp).fillMaxWidth().padding(start = 24.dp, top = 40.dp, end = 24.dp, bottom = 40.dp),
            onClick = { action(TopicsInfoViewModel.Actions.OnAction) },
            text = stringResource(R.string.news_center_interests_btn_opt_1))

    }
}
