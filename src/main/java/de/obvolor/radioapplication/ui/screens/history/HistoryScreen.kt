/*
 * Shows the history list from a view-model State and sends user and lifecycle actions back as
 * Action values. Each time the screen resumes it sends OnResume. One-shot navigation events in
 * state.event become Destination calls and are then acknowledged with OnEventFired. The top bar,
 * with its back button and divider, appears only while state.title is non-null. The list renders
 * state.items through HistoryItem.
 */
package de.obvolor.radioapplication.ui.screens.history

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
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
import de.obvolor.radioapplication.ui.components.TopBarCenter
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl.Destination
import de.obvolor.radioapplication.ui.screens.history.HistoryViewModel.Action
import de.obvolor.radioapplication.ui.screens.history.HistoryViewModel.Event
import de.obvolor.radioapplication.ui.screens.history.HistoryViewModel.State
import de.obvolor.radioapplication.utils.SetSystemColors

@Composable
fun HistoryScreen(
    state: State,
    action: (Action) -> Unit,
    navigate: (Destination) -> Unit
) {
    SetSystemColors(MaterialTheme.colorScheme.primaryContainer)
    // OnResume is sent every time the screen comes back to the foreground, not only on the first
    // composition.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { action(Action.OnResume) }

    // The effect is keyed on state.event, so it restarts only when a different event value
    // arrives. An event equal to the previous one does not run it again.
    LaunchedEffect(state.event) {
        when (val event = state.event) {
            is Event.NavigateToLoginWall -> {
                navigate.invoke(Destination.ToLoginWall(event.uid))
            }

            Event.NavigateBack -> {
                navigate.invoke(Destination.ToBack())
            }

            // No pending event, so nothing to acknowledge
            Event.None -> return@LaunchedEffect
        }
        // This line is reached only after one of the two navigation branches, because None returns
        // early. So OnEventFired is sent once per real event and never while the state is idle.
        action(Action.OnEventFired)
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            state.title?.let { title ->
                Column {
                    // The back icon sends Action.OnBackPressed instead of calling navigate
                    // directly, so back handling goes through the same action path as everything
                    // else.
                    TopBarCenter(
                        title = title,
                        navigation = {
                            IconButton(
                                onClick = { action(Action.OnBackPressed) },
                                content = {
                                    Icon(
                                        imageVector = Icons.Filled.ArrowBack,
                                        contentDescription = null
                                    )
                                }
                            )
                        }
                    )
                    // The separator sits inside the title block, so it disappears together with
                    // the bar when title is null.
                    HorizontalDivider(
                        thickness = 1.dp,
                        color = colorResource(R.color.bg_separator)
                    )
                }
            }
        },
        containerColor = MaterialTheme.colorScheme.secondaryContainer,
        content = { paddingValues ->
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                horizontalAlignment = Alignment.Start
            ) {
                // Keys come from item.uid, and LazyColumn requires keys to be unique within
                // state.items. The contentType groups items by runtime class name, so composition
                // slots are reused only between items of the same class.
                items(
                    items = state.items,
                    key = { item -> item.uid },
                    contentType = { item -> item::class.java.simpleName }
                ) { item ->
                    HistoryItem(item = item, action = action)
                }
            }
        }
    )
}
