/*
 * Turns player screen actions into calls on PlayerController and merges the controller's flows
 * with local screen state into one PlayerState stream. Dialog flags and the one-shot event live in
 * a private MutableStateFlow. Every other field is rewritten from the controller whenever any
 * combined source emits. An event stays in the state until the screen sends OnEventFired, which
 * resets it to None. Ad starts and ends reported by the controller also go through the event
 * field, so they replace whatever event is pending.
 */
package de.obvolor.radioapplication.ui.screens.player

import androidx.compose.runtime.Stable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import de.obvolor.radioapplication.features.services.player.AdListener
import de.obvolor.radioapplication.features.services.player.PlayerController
import de.obvolor.radioapplication.utils.Throttle
import de.obvolor.radioapplication.utils.toTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PlayerViewModel(
    private val playerController: PlayerController,
) : ViewModel() {

    @Stable
    sealed class Action {
        data object OnPlayback : Action()
        data object OnTimeMinus : Action()
        data object OnTimePlus : Action()
        data class UpdateProgress(val position: Long) : Action()
        data object OnSleep : Action()
        data class SetSleepTime(val sleepTime: Long) : Action()
        data object OnSleepDialogDismissed : Action()
        data object OnStopSleep : Action()
        data object OnStopSleepDialogDismissed : Action()
        data object OnHistory : Action()
        data object OnClose : Action()
        data object OnEventFired : Action()
    }

    @Stable
    sealed interface Event {
        data object None : Event
        data object Close : Event
        data object NavigateToHistory : Event
        data object NavigateToSettings : Event
        data object ShowAd : Event
        data object HideAd : Event
    }

    @Stable
    data class PlayerState(
        val title: String = "",
        val subtitle: String = "",
        val image: String? = null,
        val isPlaying: Boolean = false,
        val playbackState: Int = Player.STATE_IDLE,
        val isSeekable: Boolean = false,
        val progress: Float = 0f,
        val totalTime: Float = 0f,
        val isSleepActive: Boolean = false,
        val sleepCountDown: String? = null,
        val showSleepDialog: Boolean = false,
        val showStopSleepDialog: Boolean = false,
        val isHistoryEnabled: Boolean = true,
        val event: Event = Event.None,
    )

    /**
     * Exposed as a property so the screen can hold one callback. It refers to _screen, declared
     * further down, which works because the lambda body runs only when it is called, not when the
     * property is initialised.
     */
    val action: (Action) -> Unit = {
        when (it) {
            // Toggles from the controller's current isPlaying value rather than from the
            // PlayerState the screen last rendered, which may lag behind.
            Action.OnPlayback -> if (playerController.isPlaying.value) playerController.pause() else playerController.play()
            Action.OnTimeMinus -> playerController.minus()
            Action.OnTimePlus -> playerController.plus()
            is Action.UpdateProgress -> playerController.setPosition(it.position)
            // A running timer offers to stop it, otherwise the durations are offered.
            Action.OnSleep -> _screen.update { screen ->
                if (playerController.isSleepActive.value) screen.copy(showStopSleepDialog = true)
                else screen.copy(showSleepDialog = true)
            }
            is Action.SetSleepTime -> {
                // The timer is started before the dialog closes. The controller's isSleepActive
                // and sleepCountdown flows then carry the new countdown into state.
                playerController.setSleepTime(it.sleepTime)
                _screen.update { screen -> screen.copy(showSleepDialog = false) }
            }
            Action.OnSleepDialogDismissed -> _screen.update { screen -> screen.copy(showSleepDialog = false) }
            Action.OnStopSleep -> {
                playerController.cancelSleep()
                _screen.update { screen -> screen.copy(showStopSleepDialog = false) }
            }
            Action.OnStopSleepDialogDismissed -> _screen.update { screen -> screen.copy(showStopSleepDialog = false) }
            // Navigation events are set inside a coroutine started by Throttle.launchSingle on the
            // main dispatcher, not directly on the calling thread.
            Action.OnHistory -> Throttle.launchSingle(viewModelScope, Dispatchers.Main) { setEvent(Event.NavigateToHistory) }
            Action.OnClose -> Throttle.launchSingle(viewModelScope, Dispatchers.Main) { setEvent(Event.Close) }
            // Clearing to None lets an equal event be delivered again later, since a StateFlow
            // does not re-emit a value equal to its current one.
            Action.OnEventFired -> setEvent(Event.None)
        }
    }

    // Dialogs and the pending event; the rest of the state mirrors the player.
    private val _screen = MutableStateFlow(PlayerState())

    /**
     * Overwrites any pending event, so a second call replaces an event the screen has not handled
     * yet.
     */
    private fun setEvent(event: Event) = _screen.update { it.copy(event = event) }

    init {
        // An ad of the player service opens the ad popup, its end closes it.
        viewModelScope.launch {
            // Every emission maps to an event: NONE gives HideAd and any other ad type gives
            // ShowAd.
            playerController.playingAd.collect {
                setEvent(if (it == AdListener.AdType.NONE) Event.HideAd else Event.ShowAd)
            }
        }
    }

    /**
     * Grouping the eight sources into a Triple and two Pairs keeps the outer combine at four
     * flows, where each lambda parameter has its own type. combine emits only after each source
     * has produced a value, so until then subscribers see the initial PlayerState().
     * WhileSubscribed(5000L) keeps the upstream running for 5 s after the last subscriber leaves,
     * so a short gap does not restart it. isSeekable reads the controller directly, so it is
     * recomputed only when one of the combined flows emits.
     */
    val state: StateFlow<PlayerState> = combine(
        combine(playerController.metadata, playerController.playbackState, playerController.isPlaying, ::Triple),
        combine(playerController.position, playerController.duration, ::Pair),
        combine(playerController.isSleepActive, playerController.sleepCountdown, ::Pair),
        _screen,
    ) { (metadata, playbackState, isPlaying), (position, duration), (isSleepActive, countdown), screen ->
        screen.copy(
            title = metadata.title?.toString().orEmpty(),
            subtitle = metadata.subtitle?.toString().orEmpty(),
            image = metadata.artworkUri?.toString(),
            isPlaying = isPlaying,
            playbackState = playbackState,
            isSeekable = playerController.isConnected.value && playerController.player.isCurrentMediaItemSeekable,
            progress = position.toFloat(),
            totalTime = duration.toFloat(),
            isSleepActive = isSleepActive,
            sleepCountDown = countdown.toTime(),
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000L),
        initialValue = PlayerState(),
    )
}
