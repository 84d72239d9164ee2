/*
 * Holds the onboarding pager: the page list read once from resources, the current index and one
 * pending event. Actions move the index within bounds, or set and clear the navigation event, all
 * through update on a single state flow.
 */
package de.obvolor.radioapplication.ui.screens.onboarding

import android.content.res.Resources
import androidx.compose.runtime.Stable
import androidx.lifecycle.ViewModel
import de.obvolor.radioapplication.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * Pages come from R.array.onboarding_titles / onboarding_subtitles, paired by position.
 */
class OnBoardingViewModel(resources: Resources) : ViewModel() {

    @Stable
    sealed class Action {
        data object OnNextPressed : Action()
        data object OnPreviousPressed : Action()
        data object OnEndPressed : Action()
        data object OnEventFired : Action()
    }

    @Stable
    sealed interface Event {
        data object None : Event
        data object NavigateToNext : Event
    }

    data class Page(val title: String, val subtitle: String)

    @Stable
    data class State(
        val pages: List<Page> = emptyList(),
        val index: Int = 0,
        val event: Event = Event.None,
    )

    /**
     * zip stops at the shorter array, so an unmatched title or subtitle is dropped. For example, 3
     * titles and 2 subtitles give 2 pages.
     */
    private val _state = MutableStateFlow(
        State(
            pages = resources.getStringArray(R.array.onboarding_titles)
                .zip(resources.getStringArray(R.array.onboarding_subtitles), ::Page)
        )
    )
    val state: StateFlow<State> = _state

    val action: (Action) -> Unit = {
        when (it) {
            // The index stays within the pages, so extra presses at either end change nothing.
            Action.OnNextPressed -> _state.update { s -> s.copy(index = minOf(s.index + 1, s.pages.lastIndex)) }
            Action.OnPreviousPressed -> _state.update { s -> s.copy(index = maxOf(s.index - 1, 0)) }
            // The current index is not checked here; the onboarding screen sends OnEndPressed only
            // while the last page is shown.
            Action.OnEndPressed -> _state.update { s -> s.copy(event = Event.NavigateToNext) }
            Action.OnEventFired -> _state.update { s -> s.copy(event = Event.None) }
        }
    }
}
