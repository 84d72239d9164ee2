/*
 * Builds the mini player's state from the PlayerController's metadata, playback state and playing
 * flag, together with the current media's favourite status and a local event slot. The favourite
 * status follows the player's media id and switches its source each time the id changes. A press
 * either toggles playback directly on the controller, toggles the favourite through the use cases,
 * or raises an event for the screen, which replies with OnEventFired.
 */
package de.obvolor.radioapplication.ui.screens.miniplayer

import androidx.compose.runtime.Stable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import de.obvolor.data.utils.Extensions.throwOrRecord
import de.obvolor.domain.repositories.FeaturesRepository
import de.obvolor.domain.usecases.favorites.AddFavoritesUseCase
import de.obvolor.domain.usecases.favorites.IsFavoriteUseCase
import de.obvolor.domain.usecases.favorites.RemoveFavoritesUseCase
import de.obvolor.radioapplication.features.services.player.PlayerController
import de.obvolor.radioapplication.utils.Throttle
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MiniPlayerViewModel(
    private val playerController: PlayerController,
    featuresRepository: FeaturesRepository,
    isFavoriteUseCase: IsFavoriteUseCase,
    private val addFavoritesUseCase: AddFavoritesUseCase,
    private val removeFavoritesUseCase: RemoveFavoritesUseCase,
) : ViewModel() {

    @Stable
    sealed class Action {
        data object OnMiniPlayerPressed : Action()
        data object OnPlaybackPressed : Action()
        data object OnFavoritesPressed : Action()
        data object OnEventFired : Action()
    }

    @Stable
    sealed interface Event {
        data object None : Event
        data object OpenPlayer : Event
        data class ShowLoginWall(val uid: String) : Event
    }

    @Stable
    data class MiniPlayerState(
        val title: String = "",
        val subtitle: String = "",
        val image: String? = null,
        val playbackState: Int = Player.STATE_IDLE,
        val isSeekable: Boolean = false,
        val isPlaying: Boolean = false,
        val isFavorite: Boolean = false,
        val isFavoritesEnabled: Boolean = false,
        val event: Event = Event.None,
    )

    val action: (Action) -> Unit = {
        when (it) {
            // emit on a MutableStateFlow does not suspend, so the launch only moves the write into
            // the view model scope.
            Action.OnMiniPlayerPressed -> viewModelScope.launch { _events.emit(Event.OpenPlayer) }
            // The choice reads the controller's isPlaying at press time, not the published state.
            Action.OnPlaybackPressed -> if (playerController.isPlaying.value) playerController.pause() else playerController.play()
            Action.OnFavoritesPressed -> onFavoritesPressed()
            Action.OnEventFired -> viewModelScope.launch { _events.emit(Event.None) }
        }
    }

    private val _events: MutableStateFlow<Event> = MutableStateFlow(Event.None)

    /**
     * Read once when the view model is built, so a later feature change is not seen by this
     * instance.
     */
    private val isFavoritesEnabled = featuresRepository.isFeatureEnabled(FeaturesRepository.Feature.FAVORITES)

    /**
     * flatMapLatest cancels the previous id's favourite flow on each id change. With no media id
     * the value is false.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val _isFavorite = playerController.mediaId.flatMapLatest { id ->
        id?.let { isFavoriteUseCase.execute(it) } ?: flowOf(false)
    }

    /**
     * isSeekable is read from the controller whenever one of the five flows emits, so it changes
     * only alongside them. Because of &&, the player is queried only while connected, and a
     * disconnected player counts as not seekable.
     */
    val state: StateFlow<MiniPlayerState> = combine(
        flow = playerController.metadata,
        flow2 = playerController.playbackState,
        flow3 = playerController.isPlaying,
        flow4 = _isFavorite,
        flow5 = _events,
    ) { metadata, playbackState, isPlaying, isFavorite, event ->
        MiniPlayerState(
            title = metadata.title?.toString().orEmpty(),
            subtitle = metadata.subtitle?.toString().orEmpty(),
            image = metadata.artworkUri?.toString(),
            playbackState = playbackState,
            isSeekable = playerController.isConnected.value && playerController.player.isCurrentMediaItemSeekable,
            isPlaying = isPlaying,
            isFavorite = isFavorite,
            isFavoritesEnabled = isFavoritesEnabled,
            event = event,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000L),
        initialValue = MiniPlayerState(isFavoritesEnabled = isFavoritesEnabled),
    )

    /**
     * Toggles the playing media's favourite; an add refused because FAVORITES_LIMIT favourites
     * are kept already shows the login wall.
     */
    private fun onFavoritesPressed() {
        // With no media in the player there is nothing to toggle.
        val id = playerController.mediaId.value ?: return
        Throttle.launchSingle(viewModelScope, Dispatchers.Main) {
            runCatching {
                // The decision uses the last published state, which can lag behind a favourite
                // change that has not been collected yet.
                if (state.value.isFavorite) {
                    removeFavoritesUseCase.execute(id)
                } else if (!addFavoritesUseCase.execute(id)) {
                    _events.emit(Event.ShowLoginWall(id))
                }
            }.onFailure { cause ->
                if (cause !is CancellationException) Exception("onFavoritesPressed | id:$id", cause).throwOrRecord()
            }
        }
    }
}
