/*
 * Drives the first-login screen. Its state pairs whether the user is logged in, taken from the use
 * case's flow, with the pending one-shot event held in a private StateFlow. Every action except
 * skip only sets an event for the screen to act on; skip first records the login as shown and then
 * sets NavigateToNext. The screen must send OnEventFired after handling an event, which resets it
 * to None.
 */
package de.obvolor.radioapplication.ui.screens.firstlogin

import androidx.compose.runtime.Stable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.obvolor.domain.usecases.login.IsUserLoggedFlowUseCase
import de.obvolor.domain.usecases.login.SetLoginAsShownUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class FirstLoginViewModel(
    private val setLoginAsShownUseCase: SetLoginAsShownUseCase,
    isUserLoggedFlowUseCase: IsUserLoggedFlowUseCase,
) : ViewModel() {

    @Stable
    sealed class Actions {
        data object OnSkipPressed : Actions()
        data object OnLoginPressed : Actions()
        data object OnRegisterPressed : Actions()
        /** The consent info's partners link. */
        data object OnQuantyooPartners : Actions()
        /** The consent info's data privacy link. */
        data object OnPrivacyInformation : Actions()
        data object OnEventFired : Actions()
    }

    @Stable
    sealed interface Event {
        data object None : Event
        data object NavigateToDataPrivacy : Event
        data object NavigateToQuantyooPartners : Event
        data object NavigateToLogin : Event
        data object NavigateToRegister : Event
        data object NavigateToNext : Event
    }

    @Stable
    data class State(
        val isLogged: Boolean = false,
        val event: Event = Event.None,
    )

    /**
     * Because this is a StateFlow, setting the same event twice in a row emits nothing new, so an
     * event has to be cleared with OnEventFired before it can fire again.
     */
    private val _events: MutableStateFlow<Event> = MutableStateFlow(Event.None)

    /**
     * combine waits for both flows, so until the login flow emits, the state stays at the default
     * (not logged in, no event); it stays active for 5 s after the last collector leaves.
     */
    val state: StateFlow<State> = combine(isUserLoggedFlowUseCase.execute(), _events) { isLogged, event ->
        State(isLogged = isLogged, event = event)
    }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), State())

    val action: (Actions) -> Unit = {
        when (it) {
            // The login counts as shown once skipped, so the next-screen rule moves past it.
            Actions.OnSkipPressed -> {
                setLoginAsShownUseCase.execute()
                _events.value = Event.NavigateToNext
            }
            Actions.OnLoginPressed -> _events.value = Event.NavigateToLogin
            Actions.OnRegisterPressed -> _events.value = Event.NavigateToRegister
            Actions.OnQuantyooPartners -> _events.value = Event.NavigateToQuantyooPartners
            Actions.OnPrivacyInformation -> _events.value = Event.NavigateToDataPrivacy
            Actions.OnEventFired -> _events.value = Event.None
        }
    }
}
