/*
 * Turns back presses on the web view screen into a NavigateBack event, which stays in state until
 * the screen reports it handled with OnEventFired. State carries only the event, so each action
 * replaces the whole value.
 */
package de.obvolor.radioapplication.ui.screens.webview

import androidx.compose.runtime.Stable
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class WebViewModel : ViewModel() {

    @Stable
    sealed class Action {
        data object OnBackPressed : Action()
        data object OnEventFired : Action()
    }

    @Stable
    sealed interface Event {
        data object None : Event
        data object NavigateBack : Event
    }

    @Stable
    data class State(val event: Event = Event.None)

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> get() = _state

    val action: (Action) -> Unit = {
        when (it) {
            Action.OnBackPressed -> _state.value = State(Event.NavigateBack)
            // the pending event has been handled, reset it
            Action.OnEventFired -> _state.value = State(Event.None)
        }
    }
}
