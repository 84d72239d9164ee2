/*
 * Keeps the login wall's state: the uid it was opened for and one pending event. Every action maps
 * straight to an event, which is written with update. OnEventFired maps to None and clears the
 * slot once the screen has navigated.
 */
package de.obvolor.radioapplication.ui.screens.loginwall

import androidx.compose.runtime.Stable
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * @param uid the protected item that led here (route argument ARG_ID).
 */
class LoginWallViewModel(uid: String?) : ViewModel() {

    @Stable
    sealed class Actions {
        data object OnRegister : Actions()
        data object OnSkip : Actions()
        data object OnLogin : Actions()
        data object OnQuantyooPartners : Actions()
        data object OnPrivacyInformation : Actions()
        data object OnEventFired : Actions()
    }

    @Stable
    sealed interface Event {
        data object None : Event
        data object NavigateBack : Event
        data object NavigateToLogin : Event
        data object NavigateToRegister : Event
        data object NavigateToQuantyooPartners : Event
        data object NavigateToDataPrivacy : Event
    }

    @Stable
    data class UiState(
        val uid: String? = null,
        val event: Event = Event.None,
    )

    /**
     * uid is fixed at construction, and no action changes it.
     */
    private val _uiState = MutableStateFlow(UiState(uid = uid))
    val uiState: StateFlow<UiState> = _uiState

    /**
     * Repeating an action before acknowledgement produces an equal state, which the StateFlow does
     * not re-emit. The screen must therefore send OnEventFired before the same navigation can fire
     * again.
     */
    val action: (Actions) -> Unit = {
        val event = when (it) {
            Actions.OnRegister -> Event.NavigateToRegister
            Actions.OnSkip -> Event.NavigateBack
            Actions.OnLogin -> Event.NavigateToLogin
            Actions.OnQuantyooPartners -> Event.NavigateToQuantyooPartners
            Actions.OnPrivacyInformation -> Event.NavigateToDataPrivacy
            Actions.OnEventFired -> Event.None
        }
        _uiState.update { state -> state.copy(event = event) }
    }
}
