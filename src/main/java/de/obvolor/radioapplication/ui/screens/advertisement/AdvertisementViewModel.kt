/*
 * Loads the advertisement page once, when the view model is created, and exposes it with a pending
 * one-shot event in a single StateFlow. A missing page or a failed read sets NavigateToNext so the
 * screen skips ahead. Pressing the button sets OpenUrl or NavigateToNext depending on the page's
 * url. OnEventFired clears the event back to None after the screen has handled it.
 */
package de.obvolor.radioapplication.ui.screens.advertisement

import androidx.compose.runtime.Stable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.obvolor.data.utils.Extensions.throwOrRecord
import de.obvolor.domain.model.AdvertisementPage
import de.obvolor.domain.model.PageElement
import de.obvolor.domain.usecases.content.GetAdvertisementPageUseCase
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AdvertisementViewModel(
    getAdvertisementPageUseCase: GetAdvertisementPageUseCase,
) : ViewModel() {

    @Stable
    sealed class Actions {
        data object OnActionPressed : Actions()
        data object OnEventFired : Actions()
    }

    @Stable
    sealed interface Event {
        data object None : Event
        data object NavigateToNext : Event
        /** Opens url in the browser, then goes on to the next screen. */
        data class OpenUrl(val url: String) : Event
    }

    /**
     * page is an empty one until the backend's page is read.
     */
    @Stable
    data class State(
        val page: AdvertisementPage = AdvertisementPage("", null, null, PageElement.ShapeType.RECTANGLE, null, null),
        val event: Event = Event.None,
    )

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state

    init {
        viewModelScope.launch {
            // Without a page (none on the backend, or reading it fails) there is nothing to show.
            runCatching { getAdvertisementPageUseCase.execute() }
                .onSuccess { page ->
                    _state.update {
                        if (page == null) it.copy(event = Event.NavigateToNext) else it.copy(page = page)
                    }
                }
                .onFailure { cause ->
                    _state.update { it.copy(event = Event.NavigateToNext) }
                    // runCatching also catches cancellation, so it is filtered out here and not
                    // recorded; the state has already been set to NavigateToNext either way.
                    if (cause !is CancellationException) Exception("advertisement page", cause).throwOrRecord()
                }
        }
    }

    val action: (Actions) -> Unit = {
        when (it) {
            Actions.OnActionPressed -> _state.update { s ->
                val url = s.page.url
                // A null, empty or whitespace-only url just moves on; any other value becomes
                // OpenUrl unchecked.
                s.copy(event = if (url.isNullOrBlank()) Event.NavigateToNext else Event.OpenUrl(url))
            }
            Actions.OnEventFired -> _state.update { s -> s.copy(event = Event.None) }
        }
    }
}
