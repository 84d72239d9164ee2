/*
 * Drives the home screen. The tab list and selected index, the player status from
 * PlayerController, and one pending event are combined into a HomeState. Tabs load once in init,
 * and selection changes, resumes and item presses write to the private flows, which then re-emit
 * the state. Navigation, ad and review events stay in the state until the screen sends
 * OnEventFired. Ad events arrive only between OnResume and OnPause, while adJob collects the
 * player's ad flow. Item presses are routed by element type, and protected items are blocked for
 * logged-out users.
 */
package de.obvolor.radioapplication.ui.screens.home

import androidx.compose.runtime.Stable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import androidx.work.WorkManager
import de.obvolor.data.utils.Extensions.throwOrRecord
import de.obvolor.domain.model.Page
import de.obvolor.domain.model.PageElement
import de.obvolor.domain.model.TabElement
import de.obvolor.domain.usecases.content.GetTabsUseCase
import de.obvolor.domain.usecases.content.ShouldShowReviewUseCase
import de.obvolor.domain.usecases.content.ShouldShowTopicsInfoUseCase
import de.obvolor.domain.usecases.login.IsUserLoggedFlowUseCase
import de.obvolor.radioapplication.features.services.player.AdListener
import de.obvolor.radioapplication.features.services.player.PlayerController
import de.obvolor.radioapplication.features.workers.basicmeasurements.TrackPageWorker
import de.obvolor.radioapplication.utils.Throttle
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class HomeViewModel(
    private val playerController: PlayerController,
    private val getTabsUseCase: GetTabsUseCase,
    private val shouldShowTopicsInfoUseCase: ShouldShowTopicsInfoUseCase,
    private val shouldShowReviewUseCase: ShouldShowReviewUseCase,
    isUserLoggedUseCase: IsUserLoggedFlowUseCase,
    private val workManager: WorkManager,
) : ViewModel() {

    /**
     * HomeState builds its default top bar from entries in declaration order, so this order sets
     * the order of the buttons.
     */
    enum class TopNavigationTypes { TOP_NAV_SETTINGS, TOP_NAV_HISTORY, TOP_NAV_FAVORITES }

    /** A top-bar entry; a null icon shows the bundled drawable. */
    data class TopNavigation(val action: TopNavigationTypes, val icon: String? = null)

    @Stable
    sealed class Actions {
        data object OnResume : Actions()
        data object OnPause : Actions()
        data object OnEventFired : Actions()
        data class OnNavigationPressed(val index: Int) : Actions()
        data class OnItemPressed(val element: PageElement.Element) : Actions()
        data object OnSettingsPressed : Actions()
        data object OnHistoryPressed : Actions()
        data object OnFavoritesPressed : Actions()
    }

    @Stable
    sealed interface Events {
        data class OpenExternalLink(val url: String) : Events
        data class OpenInternalLink(val url: String, val title: String) : Events
        data class ShowLoginWall(val uid: String) : Events
        data class NavigateToPodcast(val uid: String) : Events
        data object NavigateToSettings : Events
        data object ShowSubscriptionInfo : Events
        data object NavigateToHistory : Events
        data object NavigateToFavorites : Events
        data object ShowAd : Events
        data object HideAd : Events
        data object ShowInAppReviewDialog : Events
        data object None : Events
    }

    @Stable
    data class HomeState(
        val page: Page? = null,
        val bottomNavigation: List<TabElement> = emptyList(),
        val index: Int = 0,
        val topBarActions: List<TopNavigation> = TopNavigationTypes.entries.map { TopNavigation(it) },
        val showMiniPlayer: Boolean = false,
        val mediaInPlayerId: String? = null,
        val isPlaying: Boolean = false,
        val events: Events = Events.None,
    )

    val action: (Actions) -> Unit = {
        when (it) {
            Actions.OnResume -> onResume()
            // Cancelling the collector stops ad events while paused. A null job, before any
            // resume, makes this a no-op.
            Actions.OnPause -> adJob?.cancel()
            Actions.OnEventFired -> _events.value = Events.None
            is Actions.OnNavigationPressed -> onNavigationPressed(it.index)
            is Actions.OnItemPressed -> onItemPressed(it.element)
            Actions.OnSettingsPressed -> _events.value = Events.NavigateToSettings
            Actions.OnHistoryPressed -> _events.value = Events.NavigateToHistory
            Actions.OnFavoritesPressed -> _events.value = Events.NavigateToFavorites
        }
    }

    /** A StateFlow drops an equal value, so the screen must send OnEventFired before the same event repeats. */
    private val _events = MutableStateFlow<Events>(Events.None)
    /**
     * _index points into this list. onNavigationPressed keeps it within the indices, and an empty
     * list gives a null page through getOrNull.
     */
    private val _tabs = MutableStateFlow<List<TabElement>>(emptyList())
    private val _index = MutableStateFlow(0)
    /**
     * Started eagerly so its value is current when an item is pressed, even if nothing collects
     * the state. It reads false until the use case emits.
     */
    private val _isUserLogged = isUserLoggedUseCase.execute()
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)
    private var adJob: Job? = null

    /**
     * Tabs and index are paired first so the six sources fit combine's typed five-flow form.
     * isPlaying is true for any STATE_READY player, whether or not playback is paused.
     */
    val state: StateFlow<HomeState> = combine(
        combine(_tabs, _index, ::Pair),
        playerController.mediaId,
        playerController.playbackState,
        playerController.isPlayerEmpty,
        _events,
    ) { (tabs, index), mediaId, playbackState, isPlayerEmpty, event ->
        HomeState(
            page = tabs.getOrNull(index)?.page,
            bottomNavigation = tabs,
            index = index,
            showMiniPlayer = !isPlayerEmpty,
            mediaInPlayerId = mediaId,
            isPlaying = playbackState == Player.STATE_READY,
            events = event,
        )
    }.catch { cause ->
        if (cause !is CancellationException) IllegalStateException("Home state fails", cause).throwOrRecord()
        // The fallback HomeState has no tabs and no event, and the finished flow keeps showing it.
        emit(HomeState())
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), HomeState())

    /**
     * Tabs load once per view model. logPage runs only after they are set, because it reads the
     * selected tab. The topics-info event is raised only after a successful load, and only if its
     * use case agrees.
     */
    init {
        viewModelScope.launch {
            runCatching {
                _tabs.value = getTabsUseCase.execute()
                logPage()
                if (shouldShowTopicsInfoUseCase.execute()) _events.value = Events.ShowSubscriptionInfo
            }.onFailure { cause ->
                if (cause !is CancellationException) Exception("loadTabs", cause).throwOrRecord()
            }
        }
    }

    private fun onResume() {
        // Ads reach home only while it is resumed; the first value is the state already shown.
        adJob?.cancel()
        // drop(1) skips the value playingAd already holds, and the check below handles that value
        // directly. A running ad therefore shows at once, without being emitted twice.
        adJob = viewModelScope.launch {
            playerController.playingAd.drop(1).collect { type ->
                _events.value = if (type == AdListener.AdType.NONE) Events.HideAd else Events.ShowAd
            }
        }
        if (playerController.playingAd.value != AdListener.AdType.NONE) _events.value = Events.ShowAd
        // The review check runs in its own coroutine, so a slow use case doesn't delay the ad
        // logic. Its event shares the single slot and can replace a pending ad event.
        viewModelScope.launch {
            runCatching {
                if (shouldShowReviewUseCase.execute()) _events.value = Events.ShowInAppReviewDialog
            }.onFailure { cause ->
                if (cause !is CancellationException) Exception("review", cause).throwOrRecord()
            }
        }
    }

    private fun onNavigationPressed(index: Int) {
        // Pressing the current tab, or an index outside the loaded tabs, does nothing, so no
        // duplicate tracking request is queued. For example, with 3 tabs, indexes 0 to 2 pass and
        // 3 is ignored.
        if (index == _index.value || index !in _tabs.value.indices) return
        _index.value = index
        logPage()
    }

    private fun onItemPressed(element: PageElement.Element) {
        // Login gating runs before the type routing, so it applies to every element type.
        if (element.isRequiredLogin && !_isUserLogged.value) {
            _events.value = Events.ShowLoginWall(element.uid)
            return
        }
        // Branches are checked in order, so External is matched before the general Link branch can
        // take it as an internal link.
        when (element) {
            is PageElement.Element.Podcast -> _events.value = Events.NavigateToPodcast(element.uid)
            is PageElement.Element.Link.External -> _events.value = Events.OpenExternalLink(element.url)
            is PageElement.Element.Link -> _events.value = Events.OpenInternalLink(element.url, element.title)
            is PageElement.Element.RadioStream, is PageElement.Element.AudioNews -> play(element.uid)
        }
    }

    private fun play(uid: String) {
        Throttle.launchSingle(viewModelScope, Dispatchers.Main) {
            runCatching {
                // The media already in the player is only resumed, not loaded again.
                if (uid != playerController.mediaId.value) playerController.addMedia(uid)
                playerController.play()
            }.onFailure { cause ->
                if (cause !is CancellationException) Exception("onItemPressed | id:$uid", cause).throwOrRecord()
            }
        }
    }

    private fun logPage() {
        // Does nothing while the tabs are empty. Otherwise it enqueues one tracking request with
        // the selected tab's title.
        _tabs.value.getOrNull(_index.value)?.let { workManager.enqueue(TrackPageWorker.getRequest(it.title)) }
    }
}
