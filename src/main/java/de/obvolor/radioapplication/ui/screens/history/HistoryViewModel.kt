/*
 * Holds the history screen's state. The history list and login flag from the use cases are
 * combined with a locally held event into one State flow, which the screen collects. The screen
 * sends everything through the action lambda, and a navigation event stays in the state until the
 * screen answers with OnEventFired. A tap on protected media while logged out becomes a login-wall
 * event, and any other tap hands the uid to the player controller. If an upstream flow fails, the
 * result is a final state carrying NavigateBack.
 */
package de.obvolor.radioapplication.ui.screens.history

import androidx.compose.runtime.Stable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.WorkManager
import de.obvolor.data.utils.Extensions.throwOrRecord
import de.obvolor.domain.model.PlayerElement
import de.obvolor.domain.usecases.history.GetHistoryUseCase
import de.obvolor.domain.usecases.login.IsUserLoggedFlowUseCase
import de.obvolor.radioapplication.features.services.player.PlayerController
import de.obvolor.radioapplication.features.workers.basicmeasurements.TrackPageWorker
import de.obvolor.radioapplication.utils.Throttle
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class HistoryViewModel(
    private val title: String,
    private val playerController: PlayerController,
    private val workManager: WorkManager,
    getHistoryUseCase: GetHistoryUseCase,
    isUserLoggedUseCase: IsUserLoggedFlowUseCase,
) : ViewModel() {

    @Stable
    sealed class Action {
        data class OnMediaPressed(val media: PlayerElement) : Action()
        data object OnBackPressed : Action()
        data object OnResume : Action()
        data object OnEventFired : Action()
    }

    @Stable
    sealed interface Event {
        data object None : Event
        data object NavigateBack : Event
        data class NavigateToLoginWall(val uid: String) : Event
    }

    /** Played media, newest first. */
    @Stable
    data class State(
        val event: Event = Event.None,
        val title: String? = null,
        val items: List<PlayerElement> = emptyList(),
        val isUserLogged: Boolean = false,
    )

    val action: (Action) -> Unit = {
        when (it) {
            is Action.OnMediaPressed -> onMediaPressed(it.media)
            // An equal event is dropped by the StateFlow, so a second back press only navigates
            // again after OnEventFired has reset the slot to None.
            Action.OnBackPressed -> _events.value = Event.NavigateBack
            // Each resume enqueues a fresh page-tracking work request for this screen's title.
            Action.OnResume -> workManager.enqueue(TrackPageWorker.getRequest(title))
            // the pending event has been handled, reset it
            Action.OnEventFired -> _events.value = Event.None
        }
    }

    /**
     * Declared after action, but the lambda reads it only when invoked, and by then construction
     * has finished.
     */
    private val _events: MutableStateFlow<Event> = MutableStateFlow(Event.None)

    val state: StateFlow<State> = combine(
        getHistoryUseCase.execute(),
        isUserLoggedUseCase.execute(),
        _events,
    ) { items, isUserLogged, event ->
        State(event = event, title = title, items = items, isUserLogged = isUserLogged)
    }.catch { cause ->
        if (cause !is CancellationException) IllegalStateException("History state fails", cause).throwOrRecord()
        // After an error the combined flow has completed, so this is the last state it emits: an
        // empty list with NavigateBack, which makes the screen leave.
        emit(State(event = Event.NavigateBack, title = title))
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), State(title = title))

    private fun onMediaPressed(media: PlayerElement) {
        // Protected media needs a login first.
        if (media.isRequiredLogin && !state.value.isUserLogged) {
            _events.value = Event.NavigateToLoginWall(media.uid)
            return
        }
        // Unlike the home screen's play, this always calls addMedia before play, even when the
        // pressed media is already in the player.
        Throttle.launchSingle(viewModelScope, Dispatchers.Main) {
            runCatching {
                playerController.addMedia(media.uid)
                playerController.play()
            }.onFailure { cause ->
                if (cause !is CancellationException) Exception("onMediaPressed | id:${media.uid}", cause).throwOrRecord()
            }
        }
    }
}
