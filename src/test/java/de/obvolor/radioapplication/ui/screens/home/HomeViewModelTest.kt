/*
 * Tests HomeViewModel directly, built from the app's Koin definitions and a PlayerController
 * created in the test, under Robolectric. start makes sure StubBackend runs, binds the playback
 * service, then either loads content or points the backend index at one with no listener. It
 * builds the controller and view model and keeps a Main-scope collector on the state flow. Tests
 * send Actions and read the single Events slot in state; expect waits for an event, acknowledges
 * it with OnEventFired and waits for None before the test goes on. tearDown cancels the collector,
 * clears the controller, destroys the service and stops Koin.
 */
package de.obvolor.radioapplication.ui.screens.home

import android.os.Looper
import androidx.core.content.ContextCompat
import de.obvolor.data.StubBackend
import de.obvolor.radioapplication.features.bindPlaybackService
import de.obvolor.data.source.sharedpreferences.SharedPreferencesDataSource
import de.obvolor.domain.model.PageElement
import de.obvolor.domain.usecases.content.GetTabsUseCase
import de.obvolor.domain.usecases.content.LoadContentUseCase
import de.obvolor.radioapplication.features.services.player.AdListener
import de.obvolor.radioapplication.features.services.player.PlaybackService
import de.obvolor.radioapplication.features.services.player.PlayerController
import de.obvolor.radioapplication.ui.screens.home.HomeViewModel.Actions
import de.obvolor.radioapplication.ui.screens.home.HomeViewModel.Events
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf

/** HomeViewModel's rules, built from the app's Koin definitions (player not connected). */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    /**
     * A getter, so each use reads the Koin context current for this test rather than one captured
     * earlier.
     */
    private val koin get() = GlobalContext.get()
    private lateinit var controller: PlayerController
    private lateinit var service: ServiceController<PlaybackService>
    private lateinit var vm: HomeViewModel
    /**
     * Dispatchers.Main runs on the Robolectric main looper here, so collection only advances when
     * the looper is idled.
     */
    private val collector = CoroutineScope(Dispatchers.Main)

    /**
     * Polls against a 20 s wall-clock deadline and idles the main looper 10 ms per round. The
     * short sleep lets work on other threads progress, and the failure message includes the
     * current state.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out, state ${vm.state.value}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(2)
        }
    }

    /**
     * Advances about 200 ms of looper time with no condition, letting resume and pause work run
     * between actions.
     */
    private fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(5) }

    private fun event() = vm.state.value.events

    private fun expect(event: Events) {
        waitFor { event() == event }
        vm.action(Actions.OnEventFired)
        waitFor { event() == Events.None }
    }

    private fun start(backendUp: Boolean = true) {
        StubBackend.ensureRunning()
        service = bindPlaybackService()
        // The up path loads content synchronously before the view model exists, so its state can
        // fill from stored content.
        if (backendUp) runBlocking { koin.get<LoadContentUseCase>().execute() }
        else koin.get<SharedPreferencesDataSource>().setBackendIndex(1) // nothing listens there
        controller = PlayerController(koin.get(), ContextCompat.getMainExecutor(RuntimeEnvironment.getApplication()))
        vm = HomeViewModel(controller, koin.get(), koin.get(), koin.get(), koin.get(), koin.get())
        // Keeps a subscriber on state for the whole test; tearDown cancels it.
        collector.launch { vm.state.collect {} }
    }

    @After
    fun tearDown() {
        collector.cancel()
        if (::controller.isInitialized) controller.onCleared()
        if (::service.isInitialized) service.destroy()
        stopKoin()
    }

    /**
     * Flattens the pages of all tabs, expands each slider into its radio list and returns the
     * first Element with the uid; first throws if there is none.
     */
    private fun element(uid: String) = runBlocking { koin.get<GetTabsUseCase>().execute() }
        .flatMap { it.page.items }.flatMap { if (it is PageElement.Slider) it.radioList else listOf(it) }
        .filterIsInstance<PageElement.Element>().first { it.uid == uid }

    @Test
    fun itemsActByKind_protectedOnesAskLoginWhileLoggedOut_unknownTabIsIgnored() {
        start()
        // The subscription info event comes first after start and must be acknowledged before item
        // presses are checked.
        expect(Events.ShowSubscriptionInfo)
        vm.action(Actions.OnItemPressed(element("station-3")))
        expect(Events.ShowLoginWall("station-3"))
        vm.action(Actions.OnItemPressed(element("podcast-1")))
        expect(Events.NavigateToPodcast("podcast-1"))
        vm.action(Actions.OnItemPressed(element("link-2")))
        expect(Events.OpenExternalLink("https://www.example.com/"))
        vm.action(Actions.OnItemPressed(element("link-1")))
        expect(Events.OpenInternalLink(StubBackend.URL_BASE + "pages/programm.html", "Programm"))
        vm.action(Actions.OnItemPressed(element("event-2")))
        expect(Events.OpenInternalLink(StubBackend.URL_BASE + "pages/event-2.html", "Lesung im Park"))

        // Index 5 matches no tab and leaves the state unchanged; index 1 then selects the second
        // tab, whose first items are link-1 and link-2.
        vm.action(Actions.OnNavigationPressed(5))
        vm.action(Actions.OnNavigationPressed(1))
        waitFor { vm.state.value.index == 1 }
        assertEquals(listOf("link-1", "link-2"), vm.state.value.page!!.items.take(2).map { (it as PageElement.Element).uid })
    }

    @Test
    fun adsShowAndHideWhileResumedOnly_reviewAsksOnTheFifthVisit() {
        start()
        expect(Events.ShowSubscriptionInfo)
        controller.playingAd.value = AdListener.AdType.VIDEO
        // Resuming while a video ad is already playing raises ShowAd.
        vm.action(Actions.OnResume)
        expect(Events.ShowAd)
        controller.playingAd.value = AdListener.AdType.NONE
        expect(Events.HideAd)
        vm.action(Actions.OnPause)
        // While paused, a new ad raises no event; idling once is enough to show nothing arrived.
        controller.playingAd.value = AdListener.AdType.IMAGE
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Events.None, event())
        controller.playingAd.value = AdListener.AdType.NONE

        // Together with the earlier resume these make four resumes, all without a review prompt.
        repeat(3) { vm.action(Actions.OnResume); settle(); vm.action(Actions.OnPause) }
        assertEquals(Events.None, event())
        vm.action(Actions.OnResume)
        // The fifth resume asks for the in-app review.
        expect(Events.ShowInAppReviewDialog)
    }

    @Test
    fun backendDownLeavesHomeEmpty() {
        start(backendUp = false)
        // Backend index 1 has nothing listening, so after a second of looper time the state is
        // still the default HomeState.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(HomeViewModel.HomeState(), vm.state.value)
    }
}
