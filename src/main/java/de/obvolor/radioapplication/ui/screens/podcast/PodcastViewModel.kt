/*
 * Builds the podcast screen's state by combining a one-shot page load, the player's media id and
 * playback state, the login flag and a pending one-off event into one StateFlow. UI input arrives
 * through the action lambda. Closing and acknowledging events write to _events, which feeds back
 * into uiState; pressing an episode queues and plays it; resuming enqueues a page-tracking work
 * request. Any failure in the combined flow is recorded and replaced by a state asking the UI to
 * navigate back.
 */
package de.obvolor.radioapplication.ui.screens.podcast

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import androidx.work.WorkManager
import de.obvolor.data.utils.Extensions
import de.obvolor.domain.model.PodcastElement
import de.obvolor.domain.usecases.login.IsUserLoggedFlowUseCase
import de.obvolor.domain.usecases.page.GetPageUseCaseByUid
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
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class PodcastViewModel(
    podcastId: String,
    val playerController: PlayerController,
    private val getPageUseCaseByUid: GetPageUseCaseByUid,
    isUserLoggedUseCase: IsUserLoggedFlowUseCase,
    private val workManager: WorkManager,
): ViewModel() {

    /**
     * One-off signals carried in PodcastUIState.event; OnEventFired resets the value to None once
     * handled.
     */
    sealed interface Event {
        data class ShowLoginWall(val uid: String): Event
        data object None: Event
        data object NavigateBack: Event
    }

    data class PodcastUIState(
        val items: List<PodcastElement> = listOf(),
        val title: String? = null,
        val selected: String? = null,
        val isPlaying: Boolean = false,
        val isUserLogged: Boolean = false,
        val event: Event = Event.None,
    )

    sealed class Actions{
        data class OnEpisodePressed(var episode: PodcastElement.Episode) : Actions()
        data object OnClose : Actions()

        data object OnResume : Actions()

        data object OnEventFired : Actions()
    }

    internal val _events: MutableStateFlow<Event> = MutableStateFlow(Event.None)

    /**
     * Cold flow: every collector runs execute again, so onResume fetches the page separately from
     * uiState.
     */
    private val _page = flow { emit(getPageUseCaseByUid.execute(podcastId)) }

    /**
     * combine emits only after all five sources have emitted at least once; until then collectors
     * see the default PodcastUIState().
     */
    val uiState: StateFlow<PodcastUIState> = combine(
        _page,
        playerController.mediaId,
        playerController.playbackState,
        isUserLoggedUseCase.execute(),
        _events,
    ) { page, mediaId, playbackState, isLogged, events ->
        PodcastUIState(
            items = page.items,
            title = page.title,
            selected = mediaId,
            isPlaying = playbackState == Player.STATE_READY,
            isUserLogged = isLogged,
            event = events
        )
    }.catch {
        // Cancellation is not reported, but it still reaches the NavigateBack emission below.
        if (it !is CancellationException) {
            Extensions.throwOrRecord(IllegalStateException("Podcast state fails", it))
        }
        // This replaces all fields with defaults, so items are empty and only the event is set.
        emit(PodcastUIState(event = Event.NavigateBack))
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        PodcastUIState()
    )

    val action: (Actions) -> Unit = { action ->
        when(action){
            Actions.OnResume -> onResume()
            is Actions.OnEpisodePressed -> onEpisodePressed(action.episode)
            Actions.OnClose -> Throttle.launchSingle(viewModelScope){
                _events.emit(Event.NavigateBack)
            }
            Actions.OnEventFired -> viewModelScope.launch {
                _events.emit(Event.None)
            }
        }
    }

    private fun onResume() {
        // Runs on IO because collecting _page calls the use case again.
        viewModelScope.launch(Dispatchers.IO) {
            val page = _page.firstOrNull()

            if(page != null){
                // Tracking uses the page title, read after firstOrNull stops the flow at its first
                // page.
                workManager.enqueue(TrackPageWorker.getRequest(page.title))
            }
        }
    }

    private fun onEpisodePressed(episode: PodcastElement.Episode){
        // addMedia runs before play so the pressed episode is queued when playback starts;
        // non-cancellation failures are recorded with its uid and title.
        Throttle.launchSingle(viewModelScope, Dispatchers.Main) {
            runCatching {
                playerController.addMedia(episode.uid)
                playerController.play()
            }.onFailure {
                if(it !is CancellationException) {
                    Extensions.throwOrRecord(
                        Exception("onEpisodePressed | id: ${episode.uid} | title: ${episode.title}", it)
                    )
                }
            }
        }
    }
}
