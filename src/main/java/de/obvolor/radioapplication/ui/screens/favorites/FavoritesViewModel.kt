/*
 * Merges the favorites list, login status, player state and current media id into one screen
 * State, and handles the screen's user actions. The UI sends each Action to the action lambda,
 * which starts playback, removes a favorite, logs the page or writes a one-shot Event into
 * _events. Because _events is one of the combined flows, each Event shows up in the next State.
 * The UI must send OnEventFired after handling it, which puts Event.None back so the same event is
 * not handled twice.
 */
package de.obvolor.radioapplication.ui.screens.favorites

import androidx.compose.runtime.Stable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import androidx.work.WorkManager
import de.obvolor.data.utils.Extensions.throwOrRecord
import de.obvolor.domain.model.PlayerElement
import de.obvolor.domain.usecases.favorites.GetFavoritesUseCase
import de.obvolor.domain.usecases.favorites.RemoveFavoritesUseCase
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
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class FavoritesViewModel(
    private val title: String,
    private val playerController: PlayerController,
    private val workManager: WorkManager,
    private val removeFavoritesUseCase: RemoveFavoritesUseCase,
    getFavoritesUseCase: GetFavoritesUseCase,
    isUserLoggedUseCase: IsUserLoggedFlowUseCase
) : ViewModel() {

    @Stable
    sealed class Action {
        data class OnMediaPressed(val media: PlayerElement.RadioStream) : Action()
        data class RemoveFromFavoritesPressed(val id: String): Action()
        data object OnBackPressed: Action()
        data object OnResume: Action()
        data object OnEventFired : Action()
    }

    @Stable
    sealed interface Event {
        data object None : Event
        data object NavigateBack : Event
        data class NavigateToLoginWall(val uid: String) : Event
    }

    @Stable
    data class State(
        val event: Event = Event.None,
        val title: String,
        val items: List<PlayerElement.RadioStream> = emptyList(),
        val isPlaying: Boolean = false,
        val mediaInPlayerId: String? = null,
        val isUserLogged: Boolean = false
    )

    /**
     * The lambda reads _events only when it is called, so declaring it above _events causes no
     * problem once construction has finished.
     */
    val action: (Action) -> Unit = {
        when (it) {
            is Action.OnMediaPressed -> onMediaPressed(it.media)
            is Action.RemoveFromFavoritesPressed -> removeFromFavorites(it.id)
            // NavigateBack reaches the UI only through state, because _events is one of the flows
            // combined below.
            Action.OnBackPressed -> Throttle.launchSingle(viewModelScope, Dispatchers.Main) { _events.emit(Event.NavigateBack) }
            Action.OnResume -> logPage(title)
            // the pending event has been handled, reset it
            Action.OnEventFired -> viewModelScope.launch { _events.emit(Event.None) }
        }
    }

    private val _events: MutableStateFlow<Event> = MutableStateFlow(Event.None)

    private val _items = getFavoritesUseCase.execute()
    private val _isUserLogged = isUserLoggedUseCase.execute()
    /**
     * Only Player.STATE_READY maps to true; idle, buffering and ended all map to false.
     */
    private val _isPlaying = playerController.playbackState.map { it == Player.STATE_READY }
    private val _mediaInPlayerId = playerController.mediaId

    /**
     * combine emits a new State whenever any of the five flows emits, but only after each has
     * emitted once. Until then, and whenever sharing restarts, subscribers see the initialValue
     * with only the title set. WhileSubscribed(5000L) keeps the upstream running for five seconds
     * after the last subscriber leaves.
     */
    val state: StateFlow<State> = combine(
        flow = _items,
        flow2 = _isPlaying,
        flow3 = _mediaInPlayerId,
        flow4 = _isUserLogged,
        flow5 = _events,
    ) { playlist, isPlaying, mediaInPlayerId, isUserLogged, event ->
        State(
            event = event,
            title = title,
            items = playlist,
            isPlaying = isPlaying,
            mediaInPlayerId = mediaInPlayerId,
            isUserLogged = isUserLogged
        )
    }
        .catch { cause: Throwable ->
            if (cause !is CancellationException)
                IllegalStateException("Favorites state fails", cause).throwOrRecord()
            // After any error the flow ends with a State that asks for back navigation, with empty
            // items and default values for the other fields.
            emit(
                State(
                    event = Event.NavigateBack,
                    title = title
                )
            )
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000L),
            initialValue = State(
                title = title
            )
        )

    private fun onMediaPressed(media: PlayerElement.RadioStream) {
        // A press on the station already in the player does nothing. For example, pressing uid "a"
        // while mediaInPlayerId is "a" skips the launch.
        if (media.uid != state.value.mediaInPlayerId) {
            Throttle.launchSingle(viewModelScope, Dispatchers.Main) {
                runCatching {
                    state.value.items.indexOf(media)
                    // addMedia runs before play() inside one runCatching, so if addMedia fails,
                    // play() is skipped and the failure is reported with the uid.
                    playerController.addMedia(media.uid)
                    playerController.play()
                }.onFailure { cause ->
                    if (cause !is CancellationException)
                        // Coroutine cancellation is not reported. Any other failure is wrapped
                        // with the uid and passed to throwOrRecord.
                        Exception(
                            "onMediaPressed | id:${media.uid}",
                            cause
                        ).throwOrRecord()
                }
            }
        }
    }

    private fun removeFromFavorites(id: String) {
        Throttle.launchSingle(viewModelScope, Dispatchers.Main) {
            runCatching {
                // Nothing here edits state. The list changes only when the flow from
                // getFavoritesUseCase emits again.
                removeFavoritesUseCase.execute(id)
            }.onFailure { cause ->
                if (cause !is CancellationException)
                    Exception("removeFromFavorites | id:$id", cause).throwOrRecord()
            }
        }
    }

    private fun logPage(title: String) {
        // Enqueued on every OnResume, so each return to the screen queues one more TrackPageWorker
        // request for the title.
        workManager.enqueue(TrackPageWorker.getRequest(title))
    }
}
