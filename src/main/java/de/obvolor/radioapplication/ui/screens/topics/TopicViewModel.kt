/*
 * Holds the news topic list for the topics screen and turns taps into stored settings and Firebase
 * Messaging subscriptions. The screen sends Actions into action, and state and one-shot navigation
 * come back through uiState. Topics are reread from SettingsRepository on resume and when
 * returning from settings. Switching a topic on depends on the notification channel: if it is off,
 * askPermissions opens a dialog instead, and accepting it raises NavigateToSettings.
 */
package de.obvolor.radioapplication.ui.screens.topics

import androidx.compose.runtime.Stable
import androidx.lifecycle.ViewModel
import com.google.firebase.messaging.FirebaseMessaging
import de.obvolor.data.source.device.DeviceDataSource
import de.obvolor.data.utils.Extensions.throwOrRecord
import de.obvolor.domain.model.Topic
import de.obvolor.domain.repositories.SettingsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class TopicViewModel(
    private val settingsRepository: SettingsRepository,
    private val deviceDataSource: DeviceDataSource,
) : ViewModel() {

    @Stable
    sealed interface Event {
        data object NavigateToSettings : Event
        data object None : Event
    }

    @Stable
    data class UIState(
        val items: List<Topic> = emptyList(),
        val askPermissions: Boolean = false,
        val event: Event = Event.None,
    )

    @Stable
    sealed class Actions {
        data object OnResume : Actions()
        data class OnItemClicked(val item: Topic) : Actions()
        data object OnNotificationDialogAccepted : Actions()
        data object OnNotificationDialogDismissed : Actions()
        data object OnBackFromSettings : Actions()
        data object OnEventFired : Actions()
    }

    private val _uiState = MutableStateFlow(UIState())
    val uiState: StateFlow<UIState> get() = _uiState

    /**
     * An event stays in the state until the screen sends OnEventFired, which sets it back to None
     * so a navigation is not replayed.
     */
    val action: (Actions) -> Unit = {
        when (it) {
            Actions.OnResume, Actions.OnBackFromSettings -> loadTopics()
            is Actions.OnItemClicked -> onItemClicked(it.item)
            // DialogAlert dismisses before it confirms, so both close the dialog.
            Actions.OnNotificationDialogAccepted ->
                _uiState.update { state -> state.copy(askPermissions = false, event = Event.NavigateToSettings) }
            Actions.OnNotificationDialogDismissed -> _uiState.update { state -> state.copy(askPermissions = false) }
            Actions.OnEventFired -> _uiState.update { state -> state.copy(event = Event.None) }
        }
    }

    private fun loadTopics() = _uiState.update { it.copy(items = settingsRepository.getTopics()) }

    /** Switching a topic on needs notifications; with them off, the dialog asks first. */
    private fun onItemClicked(item: Topic) {
        // isActive is the requested new value: a topic that is on gets switched off, and one that
        // is off gets switched on.
        val isActive = !item.isActive
        // Switching off never asks; with notifications off, a tap on an inactive topic only raises
        // the dialog and stores nothing.
        if (isActive && !deviceDataSource.areNotificationsEnabled(CHANNEL_ID)) {
            _uiState.update { it.copy(askPermissions = true) }
            return
        }
        // The setting is saved before the subscription call, so a failing subscription still
        // leaves the stored choice and the list changed.
        settingsRepository.setTopic(item.name, isActive)
        runCatching {
            val messaging = FirebaseMessaging.getInstance()
            if (isActive) messaging.subscribeToTopic(item.name) else messaging.unsubscribeFromTopic(item.name)
        }.onFailure { cause -> Exception("topic ${item.name}", cause).throwOrRecord() }
        // New Topic instances, so the state differs from the old one.
        _uiState.update { state ->
            state.copy(items = state.items.map { if (it.name == item.name) Topic(it.name, isActive) else it })
        }
    }

    companion object {
        const val CHANNEL_ID = "de.obvolor.domain.notifications.NEWS"
    }
}
