/*
 * Turns the topics info sheet's buttons into one-shot events. OnAction asks for navigation to
 * settings, OnClose asks to close, and OnEventFired clears the pending event once the screen has
 * acted on it.
 */
package de.obvolor.radioapplication.ui.screens.topicsinfo

import androidx.compose.runtime.Stable
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class TopicsInfoViewModel : ViewModel() {

    @Stable
    sealed class Actions {
        /** The sheet's button: choose topics in the settings' messages page. */
        data object OnAction : Actions()
        data object OnClose : Actions()
        data object OnEventFired : Actions()
    }

    @Stable
    sealed interface Event {
        data object Close : Event
        data object NavigateToSettings : Event
        data object None : Event
    }

    @Stable
    data class State(val event: Event = Event.None)

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> get() = _state

    val action: (Actions) -> Unit = {
        when (it) {
            // State holds only the event, so each action replaces the whole value instead of
            // copying it.
            Actions.OnAction -> _state.value = State(Event.NavigateToSettings)
            Actions.OnClose -> _state.value = State(Event.Close)
            // the pending event has been handled, reset it
            Actions.OnEventFired -> _state.value = State(Event.None)
        }
    }
}
