package de.obvolor.radioapplication.ui.screens.splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.obvolor.data.source.firebase.RemoteConfigDataSource
import de.obvolor.data.utils.Extensions
import de.obvolor.domain.repositories.GoogleRepository
import de.obvolor.domain.usecases.content.LoadContentUseCase
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Checks Play services, then loads the remote config and the content. isLoading stays true until
 * the content is there, so an error keeps the splash (with its snackbar / retry) on screen.
 */
class SplashViewModel(
    private val googleRepository: GoogleRepository,
    private val remoteConfigDataSource: RemoteConfigDataSource,
    private val loadContentUseCase: LoadContentUseCase,
    private val fetchErrorMessage: String,
) : ViewModel() {

    sealed interface Event {
        data object None : Event
        data object NavigateNext : Event
    }

    data class SplashUIState(
        val isLoading: Boolean = true,
        /** Message for the snackbar when the content could not be loaded. */
        val errorFetchData: String? = null,
        /** A Play services status the user can resolve (GoogleApiAvailability's error dialog). */
        val errorPlayServices: Int? = null,
        /** Play services are missing for good: only a warning, loading goes on. */
        val errorNoPlayServices: Boolean = false,
        val onRetry: () -> Unit = {},
        val event: Event = Event.None,
    )

    sealed class Actions {
        data object OnAnimationEnd : Actions()
        data object OnEventFired : Actions()
    }

    private val _uiState = MutableStateFlow(SplashUIState(onRetry = ::load))
    val uiState: StateFlow<SplashUIState> = _uiState

    val action: (Actions) -> Unit = {
        when (it) {
            Actions.OnAnimationEnd -> _uiState.update { state -> state.copy(event = Event.NavigateNext) }
            Actions.OnEventFired -> _uiState.update { state -> state.copy(event = Event.None) }
        }
    }

    private var loading: Job? = null

    init {
        load()
    }

    /** Also the retry button's action; the button is tappable while invisible, so a running load is kept. */
    private fun load() {
        if (loading?.isActive == true) return
        _uiState.update { it.copy(isLoading = true, errorFetchData = null, errorPlayServices = null, errorNoPlayServices = false) }
        loading = viewModelScope.launch {
            try {
                googleRepository.checkGooglePlayServices()
            } catch (e: GoogleRepository.GooglePlayResolvableException) {
                _uiState.update { it.copy(errorPlayServices = e.result) }
                return@launch
            } catch (e: GoogleRepository.GooglePlayNotAvailable) {
                // Nothing to resolve: warn and load anyway.
                _uiState.update { it.copy(errorNoPlayServices = true) }
            }
            remoteConfigDataSource.fetchAndActivate()
            try {
                loadContentUseCase.execute()
                _uiState.update { it.copy(isLoading = false) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Extensions.log("splash: content not loaded: $e")
                _uiState.update { it.copy(errorFetchData = fetchErrorMessage) }
            }
        }
    }
}
