/*
 * The activity sends Actions through action. NextScreen walks the start screens in order from the
 * current one, asks shows() whether each applies, and publishes the chosen route as a ShowNext
 * event in state. Reaching Home marks the start as done, shows a held notification link instead of
 * Home and may start autoplay. After that, NextScreen does nothing and new links open the web view
 * at once.
 */
package de.obvolor.radioapplication.features

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.obvolor.data.utils.Extensions.throwOrRecord
import de.obvolor.domain.BuildConfig
import de.obvolor.domain.model.PlayerElement
import de.obvolor.domain.repositories.PermissionRepository
import de.obvolor.domain.repositories.SettingsRepository
import de.obvolor.domain.usecases.content.GetAdvertisementPageUseCase
import de.obvolor.domain.usecases.history.GetHistoryUseCase
import de.obvolor.domain.usecases.login.ShouldLoginBeenShownUseCase
import de.obvolor.radioapplication.features.services.player.PlayerController
import de.obvolor.radioapplication.utils.Throttle
import java.net.URLEncoder
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Activity-wide navigation: decides the screen after the splash (and after each start screen),
 * opens notification links in the web view and starts the last station when autoplay is on.
 */
class RadioViewModel(
    private val playerController: PlayerController,
    private val permissionRepository: PermissionRepository,
    private val shouldLoginBeenShownUseCase: ShouldLoginBeenShownUseCase,
    private val getAdvertisementPageUseCase: GetAdvertisementPageUseCase,
    private val settingsRepository: SettingsRepository,
    private val getHistoryUseCase: GetHistoryUseCase,
) : ViewModel() {

    /**
     * route is the navigation destination name; WebView gets url and title appended as path
     * segments.
     */
    sealed class Screen(val route: String) {
        data object Splash : Screen("splash")
        data object Onboarding : Screen("onboarding")
        data object FirstLogin : Screen("first_login")
        data object FirstPermissions : Screen("first_permissions")
        data object Permissions : Screen("permissions")
        data object Advertisement : Screen("advertisement")
        data object Home : Screen("home")
        data object Player : Screen("player")
        data object Podcast : Screen("podcast")
        data object Favorites : Screen("favorites")
        data object History : Screen("history")
        data object Settings : Screen("settings")
        data object TopicsInfo : Screen("topics_info")
        data object LoginWall : Screen("login_wall")
        data object WebView : Screen("web_view")
        data object Login : Screen("login")
        data object Logout : Screen("logout")
        data object Register : Screen("register")
    }

    /**
     * Holds one one-shot Event; OnEventFired resets it to None, so a handled event is not
     * delivered again when state is collected anew.
     */
    data class State(val event: Event = Event.None)

    sealed interface Event {
        data object None : Event
        data class OpenExternalLink(val url: String) : Event
        /** Navigates to route, clearing the back stack. */
        data class ShowNext(val route: String) : Event
    }

    sealed class Actions {
        data object OnStart : Actions()
        data object OnStop : Actions()
        data object NextScreen : Actions()
        data class OpenUrl(val url: String) : Actions()
        data object OnEventFired : Actions()
    }

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state

    /** The start screens in their order; each is shown only when its condition holds. */
    private val startScreens = listOf(
        Screen.Splash, Screen.FirstPermissions, Screen.Onboarding, Screen.FirstLogin, Screen.Advertisement, Screen.Home,
    )
    /**
     * The last start screen shown; it is only ever set to a member of startScreens.
     */
    private var current: Screen = Screen.Splash
    /**
     * Set once Home is reached; afterwards NextScreen is ignored and OpenUrl opens at once.
     */
    private var startDone = false
    /** A notification link that arrived before the start screens were through. */
    private var pendingUrl: String? = null

    val action: (Actions) -> Unit = {
        when (it) {
            Actions.OnStart -> playerController.connect()
            Actions.OnStop -> playerController.disconnect()
            // nextScreen suspends on repository checks, so it runs in viewModelScope through
            // Throttle.launchSingle.
            Actions.NextScreen -> Throttle.launchSingle(viewModelScope) { nextScreen() }
            is Actions.OpenUrl -> {
                // The newest link replaces any held one; before the start is done it waits for
                // Home.
                pendingUrl = it.url
                if (startDone) showPendingUrl()
            }
            Actions.OnEventFired -> _state.update { state -> state.copy(event = Event.None) }
        }
    }

    /**
     * Home has no rule and always applies, so the search in nextScreen ends at Home at the latest.
     */
    private suspend fun shows(screen: Screen): Boolean = when (screen) {
        Screen.FirstPermissions -> permissionRepository.shouldCollectConsent()
        // Onboarding and FirstLogin ask the same use case, each gated by its own build flag.
        Screen.Onboarding -> BuildConfig.ONBOARDING_ENABLED && shouldLoginBeenShownUseCase.execute()
        Screen.FirstLogin -> BuildConfig.LOGIN_ENABLED && shouldLoginBeenShownUseCase.execute()
        Screen.Advertisement -> getAdvertisementPageUseCase.execute() != null
        else -> true
    }

    private suspend fun nextScreen() {
        // Example: from Splash, with no consent needed, onboarding off and login due, the walk
        // checks FirstPermissions, then Onboarding, then picks FirstLogin; the next call starts
        // after FirstLogin.
        val index = startScreens.indexOf(current)
        // Once Home is reached the walk is over, and a late NextScreen does nothing.
        if (index < 0 || startDone) return
        val next = startScreens.drop(index + 1).first {
            try {
                shows(it)
            } catch (e: CancellationException) {
                // Rethrown so that cancelling viewModelScope stops the walk instead of skipping a
                // screen.
                throw e
            } catch (e: Exception) {
                // A failing check skips its screen rather than blocking the start.
                e.throwOrRecord()
                // Reached only in release builds; in debug builds throwOrRecord throws out of
                // nextScreen.
                false
            }
        }
        current = next
        if (next != Screen.Home) return show(next.route)
        startDone = true
        // A held notification link is shown instead of the Home route.
        if (pendingUrl != null) showPendingUrl() else show(next.route)
        if (settingsRepository.isAutoplay()) autoplay()
    }

    /**
     * Clears pendingUrl before showing it, so each link opens once.
     */
    private fun showPendingUrl() {
        val url = pendingUrl ?: return
        pendingUrl = null
        // The link's host serves as the page title; a link without a host uses the whole url.
        val title = Uri.parse(url).host ?: url
        // Both parts are URL-encoded, so slashes inside them do not split the route.
        show(Screen.WebView.route + "/" + URLEncoder.encode(url, "utf-8") + "/" + URLEncoder.encode(title, "utf-8"))
    }

    private fun show(route: String) = _state.update { it.copy(event = Event.ShowNext(route)) }

    /** Plays the newest station of the history once the player is connected. */
    private fun autoplay() = viewModelScope.launch {
        // Reads only the history's first emission; if it holds no radio stream, nothing plays.
        val station = getHistoryUseCase.execute().first().firstOrNull { it is PlayerElement.RadioStream } ?: return@launch
        // Suspends until isConnected emits true, so media is added only to a connected controller.
        playerController.isConnected.first { it }
        playerController.addMedia(station.uid)
        playerController.play()
    }
}
