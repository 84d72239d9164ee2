/*
 * Shows the Usercentrics consent banner once the SDK reports it is ready, and passes the user's
 * consents to the view model through actions. A second effect watches state.event: on NavigateNext
 * it calls onDone, then it sends OnEventFired.
 */
package de.obvolor.radioapplication.ui.screens.usercentrics

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import com.usercentrics.sdk.Usercentrics
import com.usercentrics.sdk.UsercentricsBanner
import com.usercentrics.sdk.UsercentricsReadyStatus
import com.usercentrics.sdk.errors.UsercentricsError
import de.obvolor.data.utils.Extensions

@Composable
fun UsercentricsScreen(
    onDone: () -> Unit,
    state: UsercentricsViewModel.State,
    actions: (UsercentricsViewModel.Actions) -> Unit,
) {
    with(LocalContext.current) {
        // Keyed on state.event, so it reruns whenever the event changes. None returns without
        // acknowledging, and any other event skips straight to OnEventFired.
        LaunchedEffect(state.event) {
            when {
                state.event == UsercentricsViewModel.Event.NavigateNext -> onDone()
                state.event == UsercentricsViewModel.Event.None -> return@LaunchedEffect
            }
            actions(UsercentricsViewModel.Actions.OnEventFired)
        }

        // The Unit key runs this once per entry into composition.
        LaunchedEffect(Unit) {
            val onSuccess: (UsercentricsReadyStatus) -> Unit = {
                UsercentricsBanner(this@with).showFirstLayer { userResponse ->
                    if (userResponse != null) {
                        actions(UsercentricsViewModel.Actions.OnConsents(userResponse.consents))
                    } else {
                        // A null response sends no consents and is only passed to throwOrRecord.
                        Extensions.throwOrRecord(Exception("userResponse is null"))
                    }
                }
            }
            val onError: (UsercentricsError) -> Unit = {
                Extensions.throwOrRecord(Exception("userResponse is null", it))
            }
            Usercentrics.isReady(onSuccess, onError)
        }
    }
}
