/*
 * Holds the settings screen state, reads and writes stored options through SettingsRepository and
 * passes the buffer size on to the player controller. Autoplay, buffer size and sound quality are
 * read from the repository once, at construction. Later changes update both the repository and the
 * StateFlow. Navigation requests travel as the event field of the state and are cleared by
 * OnEventFired. The link list starts empty and is fetched again on each OnResume.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.runtime.Stable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.obvolor.data.utils.Extensions.throwOrRecord
import de.obvolor.domain.model.BufferSize
import de.obvolor.domain.model.SettingsElement
import de.obvolor.domain.model.SoundQuality
import de.obvolor.domain.repositories.SettingsRepository
import de.obvolor.domain.usecases.content.GetSettingsLinksUseCase
import de.obvolor.radioapplication.features.services.player.PlayerController
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * title only seeds the initial state, and nothing here changes it afterwards.
 */
class SettingsViewModel(
    title: String,
    private val playerController: PlayerController,
    private val settingsRepository: SettingsRepository,
    private val getSettingsLinksUseCase: GetSettingsLinksUseCase,
) : ViewModel() {

    /** Inner routes of the settings screen; each travels as one path segment. */
    sealed class Screen(val route: String) {
        data object SettingsHome : Screen("settings_home")
        data object SoundSettings : Screen("sound_settings")
        data object BufferOptions : Screen("buffer_options")
        data object SoundOptions : Screen("sound_options")
        data object SettingsMessages : Screen("settings_messages")
        data object Information : Screen("information")
    }

    @Stable
    data class States(
        val title: String,
        val isAutoplay: Boolean = false,
        val bufferSize: BufferSize = BufferSize.REGULAR,
        val soundQuality: SoundQuality = SoundQuality.HIGH,
        val showUsercentrics: Boolean = false,
        val links: List<SettingsElement.ArrowLinkUrl> = emptyList(),
        val event: Events = Events.None,
    )

    @Stable
    sealed class Actions {
        data object OnResume : Actions()
        data object OnEventFired : Actions()
        data object OnBackPressed : Actions()
        data object OnAutoPlayPressed : Actions()
        data object OnAppSettingsPressed : Actions()
        data object OnInterest : Actions()
        data object OnInformationPressed : Actions()
        data object OnBufferOptionPressed : Actions()
        data object OnSoundQualityPressed : Actions()
        data class OnBufferSizeSelected(val bufferSize: BufferSize) : Actions()
        data class OnSoundQualitySelected(val soundQuality: SoundQuality) : Actions()
        data class OnUrlPressed(val url: SettingsElement.ArrowLinkUrl) : Actions()
        data object OnUsercentricsPressed : Actions()
        data object OnUsercentricsShown : Actions()
    }

    @Stable
    sealed interface Events {
        data object None : Events
        data object ShowAppSettings : Events
        data object ShowInformation : Events
        data object ShowTopics : Events
        data object ShowBufferOptions : Events
        data object ShowSoundQuality : Events
        data object Back : Events
        data class OpenExternalLink(val url: String) : Events
        data class OpenInternalLink(val url: String, val title: String) : Events
    }

    /**
     * The repository is read synchronously here, so the first state already holds the stored
     * options. links stays empty until a loadLinks call succeeds.
     */
    private val _states = MutableStateFlow(
        States(
            title = title,
            isAutoplay = settingsRepository.isAutoplay(),
            bufferSize = settingsRepository.getBufferSize(),
            soundQuality = settingsRepository.getSoundQuality()
        )
    )

    /** The screen must send OnEventFired after handling an event, or an equal one is dropped. */
    val states: StateFlow<States> get() = _states

    /**
     * Most actions only set an event. Those that change an option write it to the repository first
     * and then update the state, so the displayed value matches what was stored.
     */
    val action: (Actions) -> Unit = {
        when (it) {
            Actions.OnResume -> loadLinks()
            Actions.OnEventFired -> emit(Events.None)
            Actions.OnBackPressed -> emit(Events.Back)
            Actions.OnAutoPlayPressed -> {
                // The new value is the negation of the current state, not of a repository read.
                // For example, false becomes true, which is stored and then shown.
                val enabled = !_states.value.isAutoplay
                settingsRepository.setAutoplay(enabled)
                _states.update { state -> state.copy(isAutoplay = enabled) }
            }
            Actions.OnAppSettingsPressed -> emit(Events.ShowAppSettings)
            Actions.OnInterest -> emit(Events.ShowTopics)
            Actions.OnInformationPressed -> emit(Events.ShowInformation)
            Actions.OnBufferOptionPressed -> emit(Events.ShowBufferOptions)
            Actions.OnSoundQualityPressed -> emit(Events.ShowSoundQuality)
            is Actions.OnBufferSizeSelected -> {
                // Order here: persisted, passed to the player controller, then shown in the state.
                settingsRepository.setBufferSize(it.bufferSize)
                // The service reads the ordinal: 0 SMALL, 1 REGULAR, 2 BIG.
                playerController.setBufferSize(it.bufferSize.ordinal)
                _states.update { state -> state.copy(bufferSize = it.bufferSize) }
            }
            is Actions.OnSoundQualitySelected -> {
                // The player service reads it when it next resolves a stream.
                settingsRepository.setSoundQuality(it.soundQuality)
                _states.update { state -> state.copy(soundQuality = it.soundQuality) }
            }
            is Actions.OnUrlPressed -> emit(
                if (it.url.isExternal) Events.OpenExternalLink(it.url.url)
                else Events.OpenInternalLink(it.url.url, it.url.title)
            )
            // The flag stays true until the screen reports OnUsercentricsShown. Recomposing in
            // between does not clear it.
            Actions.OnUsercentricsPressed -> _states.update { state -> state.copy(showUsercentrics = true) }
            Actions.OnUsercentricsShown -> _states.update { state -> state.copy(showUsercentrics = false) }
        }
    }

    /**
     * Replaces any event the screen has not handled yet. Two equal events in a row without
     * OnEventFired in between reach collectors only once.
     */
    private fun emit(event: Events) = _states.update { it.copy(event = event) }

    /**
     * Each call starts a new coroutine, so fetches from quick successive resumes can overlap. The
     * last one to succeed sets the list.
     */
    private fun loadLinks() {
        viewModelScope.launch {
            // runCatching also catches cancellation when the scope ends, and the check below keeps
            // that from being reported. On any failure the previous links remain in the state.
            runCatching { getSettingsLinksUseCase.execute() }
                .onSuccess { links -> _states.update { it.copy(links = links) } }
                .onFailure { cause ->
                    if (cause !is CancellationException)
                        // Other failures are wrapped with a fixed message, keeping the original as
                        // cause, and passed to throwOrRecord.
                        Exception("Settings links fail", cause).throwOrRecord()
                }
        }
    }
}
