/*
 * Shows the advertisement page as a centred list of title, image, subtitle and button items,
 * adding each optional item only when its page field is set. It also carries out the one-shot
 * event the view model puts in its state. After an event is handled, OnEventFired is sent to reset
 * it to None; None returns early, so it is never acknowledged.
 */
package de.obvolor.radioapplication.ui.screens.advertisement

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import de.obvolor.data.utils.Extensions.throwOrRecord
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl.Destination
import de.obvolor.radioapplication.ui.screens.advertisement.AdvertisementViewModel.Event

@Composable
fun AdvertisementScreen(
    navigate: (Destination) -> Unit,
    state: AdvertisementViewModel.State,
    action: (AdvertisementViewModel.Actions) -> Unit,
) {
    val context = LocalContext.current
    // Keyed on the event, so the effect reruns whenever the view model sets a different event; an
    // equal event set again while still pending does not restart it.
    LaunchedEffect(state.event) {
        when (val event = state.event) {
            Event.None -> return@LaunchedEffect
            Event.NavigateToNext -> navigate(Destination.ToNext)
            is Event.OpenUrl -> {
                // If the viewer fails to start, for example because no app handles the URL, the
                // failure is wrapped and passed to throwOrRecord; once that returns, navigation to
                // the next screen still happens.
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(event.url)))
                } catch (e: Throwable) {
                    Exception("advertisement url", e).throwOrRecord()
                }
                navigate(Destination.ToNext)
            }
        }
        action(AdvertisementViewModel.Actions.OnEventFired)
    }

    val page = state.page
    LazyColumn(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.primaryContainer)
            .fillMaxSize()
            .systemBarsPadding(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        item { with(AdvertisementTitleItem(page)) { invoke() } }
        if (page.image != null) item { with(AdvertisementImageItem(page, state)) { invoke() } }
        page.subTitle?.let { item { with(AdvertisementSubtitleItem(it)) { invoke() } } }
        if (page.buttonText != null) item { with(AdvertisementButtonItem(action, page)) { invoke() } }
    }
}
