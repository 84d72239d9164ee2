/*
 * Receives the consent banner's result as one list of service consents, hands it to
 * PermissionRepository and then raises NavigateNext, which the screen clears with OnEventFired
 * after navigating.
 */
package de.obvolor.radioapplication.ui.screens.usercentrics

import androidx.lifecycle.ViewModel
import com.usercentrics.sdk.UsercentricsServiceConsent
import de.obvolor.domain.repositories.PermissionRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/** Applies the consent banner's choices (analytics / crash collection) and then moves on. */
class UsercentricsViewModel(
    private val permissionRepository: PermissionRepository,
) : ViewModel() {

    sealed interface Event {
        data object None : Event
        data object NavigateNext : Event
    }

    data class State(val event: Event = Event.None)

    sealed class Actions {
        data class OnConsents(val consents: List<UsercentricsServiceConsent>) : Actions()
        data object OnEventFired : Actions()
    }

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state

    val action: (Actions) -> Unit = {
        when (it) {
            is Actions.OnConsents -> {
                // The consents are stored before the event is raised, so the next screen already
                // runs with the chosen settings; a repeated OnConsents stores them again and
                // raises the event again.
                permissionRepository.setServiceConsents(it.consents)
                _state.update { state -> state.copy(event = Event.NavigateNext) }
            }
            Actions.OnEventFired -> _state.update { state -> state.copy(event = Event.None) }
        }
    }
}
