/*
 * Renders the favorites list as a stateless screen: it reads everything from a FavoritesViewModel
 * State and reports interactions back as Actions through the action callback. One-shot navigation
 * requests arrive in state.event, are turned into Destinations passed to navigate, and are then
 * acknowledged with OnEventFired. The back button in the top bar and each row's click and remove
 * callbacks also produce Actions rather than acting directly.
 */
package de.obvolor.radioapplication.ui.screens.favorites

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect

import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.components.RadioStreamItem
import de.obvolor.radioapplication.ui.components.TopBarCenter
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl.Destination
import de.obvolor.radioapplication.utils.SetSystemColors

@Composable
fun FavoritesScreen(
    state: FavoritesViewModel.State,
    action: (FavoritesViewModel.Action) -> Unit,
    navigate: (Destination) -> Unit
) {

    SetSystemColors(color = MaterialTheme.colorScheme.primaryContainer)

    // OnResume is sent on every resume, not only on first composition, so returning to this screen
    // from another destination also notifies the view model.
    LifecycleEventEffect(event = Lifecycle.Event.ON_RESUME) {
        action(FavoritesViewModel.Action.OnResume)
    }

    // The effect restarts only when state.event changes, so two equal events in a row without a
    // reset in between would trigger navigation just once.
    LaunchedEffect(key1 = state.event) {
        when (val event = state.event) {
            is FavoritesViewModel.Event.NavigateToLoginWall -> navigate(
                Destination.ToLoginWall(
                    uid = event.uid
                )
            )

            FavoritesViewModel.Event.NavigateBack -> navigate(Destination.ToBack())
            // The early return skips the acknowledgement, so OnEventFired is sent only after an
            // actual navigation and not for the idle state.
            FavoritesViewModel.Event.None -> return@LaunchedEffect
        }
        // Sent after navigate, this tells the view model the event has been consumed.
        action(FavoritesViewModel.Action.OnEventFired)
    }

    // The top bar's paddingValues are applied to the list, so the first rows are not drawn
    // underneath the title bar.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = MaterialTheme.colorScheme.secondaryContainer,
        topBar = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                TopBarCenter(title = state.title,
                    navigation = {
                        IconButton(onClick = { action(FavoritesViewModel.Action.OnBackPressed) }) {
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = null
                            )
                        }
                    }
                )
                // The divider sits inside the top bar slot, so it stays fixed above the list while
                // the list scrolls.
                HorizontalDivider(
                    thickness = 1.dp,
                    color = colorResource(id = R.color.bg_separator)
                )
            }
        },
        content = { paddingValues ->
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),

                horizontalAlignment = Alignment.Start
            ) {
                // Each stream is keyed by its uid
                itemsIndexed(
                    items = state.items,
                    key = { _, stream -> stream.uid }
                ) { _, stream ->
                    RadioStreamItem(
                        stream = stream,
                        onClick = { action(FavoritesViewModel.Action.OnMediaPressed(stream)) },
                        onRemove = { action(FavoritesViewModel.Action.RemoveFromFavoritesPressed(stream.uid)) }
                    )
                }
            }
        }
    )
}
