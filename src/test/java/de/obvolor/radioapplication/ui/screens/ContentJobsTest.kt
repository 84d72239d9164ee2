/*
 * Launches RadioActivity under Robolectric against StubBackend and drives the Compose home screen,
 * and the screens it opens, through the semantics tree. setUp gives the application its package
 * name as process name and keeps the ServiceController that returningUser() returns. Each test
 * then calls startHome or startHomeWithoutSheet before anything else. Tests check visible texts
 * and their bounds, the PlayerController's media id, intents recorded by Robolectric and the
 * backend's measurement log. tearDown closes the scenario, destroys the service and stops Koin, in
 * that order.
 */
package de.obvolor.radioapplication.ui.screens

import android.Manifest
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import de.obvolor.data.StubBackend
import de.obvolor.domain.usecases.favorites.AddFavoritesUseCase
import de.obvolor.domain.usecases.history.AddToHistoryUseCase
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.features.RadioActivity
import de.obvolor.radioapplication.features.services.player.PlaybackService
import de.obvolor.radioapplication.features.services.player.PlayerController
import de.obvolor.radioapplication.returningUser
import de.obvolor.radioapplication.webViewUrl
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config

/** Home and the screens it opens, in the app against stubs/backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h1400dp")
class ContentJobsTest {

    /**
     * The empty rule hosts no activity of its own; the scenario launched by startHome supplies the
     * composition the rule inspects.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set only by startHome, so tearDown checks isInitialized before closing it.
     */
    private lateinit var scenario: ActivityScenario<RadioActivity>
    private lateinit var service: ServiceController<PlaybackService>
    /**
     * Resolves by type from the global Koin context, which tearDown stops after every test.
     */
    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    @Before
    fun setUp() {
        app.applicationInfo.processName = app.packageName // as on a device: WorkManager runs work only in the default process
        service = returningUser()
    }

    @After
    fun tearDown() {
        // The finally block stops Koin even when closing the scenario or destroying the service
        // throws, so the global context does not leak into the next test.
        try {
            if (::scenario.isInitialized) scenario.close()
            if (::service.isInitialized) service.destroy()
        } finally {
            stopKoin()
        }
    }

    private fun waitFor(timeout: Long = 30_000, condition: () -> Boolean) = try {
        // Each poll advances the paused main looper by 20 ms so posted work and delays run before
        // the condition is checked again.
        compose.waitUntil(timeoutMillis = timeout) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); condition() }
    } catch (e: ComposeTimeoutException) {
        // On timeout, rethrows as an AssertionError carrying every root's semantics config and
        // child count, plus the first root's printed tree, so a failed wait shows what was on
        // screen.
        throw AssertionError(compose.onAllNodes(isRoot()).fetchSemanticsNodes().joinToString { it.config.toString() + it.children.size } + "\n" + compose.onAllNodes(isRoot())[0].printToString(), e)
    }

    /**
     * Counts matching semantics nodes, so a title shown on both a card and the mini player gives
     * 2.
     */
    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size
    private fun shows(text: String) = count(text) > 0
    private fun string(id: Int) = app.getString(id)

    /**
     * onActivity runs the block synchronously on the main thread, so the lateinit local is
     * assigned before it is returned.
     */
    private fun player(): PlayerController {
        lateinit var controller: PlayerController
        scenario.onActivity { controller = it.scope.get() }
        return controller
    }

    /**
     * Goes through the activity's back dispatcher so the registered back callbacks handle it as
     * they would a system back press.
     */
    private fun back() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    /** Clicks the image above the media title [title] (only the image of a media card is clickable). */
    private fun clickMedia(title: String) {
        // Takes the title's bounds, then the bounds of every clickable node.
        val text = compose.onNodeWithText(title).fetchSemanticsNode().boundsInRoot
        val images = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().map { it.boundsInRoot }
        // Keeps clickable nodes whose horizontal span contains the title's left edge and whose
        // bottom lies at or above the title's top (1 px tolerance), then takes the lowest of them,
        // the one nearest above. Example: title at left 20, top 300, with clickables spanning
        // 0..200 with bottoms 120 and 290, picks the one with bottom 290; maxBy throws if none
        // fits.
        val index = images.indices.filter { val b = images[it]; text.left in b.left..b.right && b.bottom <= text.top + 1 }
            .maxBy { images[it].bottom }
        // The index is valid because the same matcher is queried again over an unchanged tree.
        compose.onAllNodes(hasClickAction())[index].performClick()
    }

    private fun clickClose() =
        compose.onAllNodesWithContentDescription("Close").filter(hasClickAction()).onFirst().performClick()

    /** Starts the app and passes the advertisement page if shown; the topics-info sheet of the first home visit stays open. */
    private fun startHome() {
        scenario = ActivityScenario.launch(Intent(app, RadioActivity::class.java).setAction(Intent.ACTION_MAIN))
        // After launch either the advertisement page ("Mehr erfahren") or home appears first.
        waitFor { shows("Mehr erfahren") || shows("Unsere Sender") }
        if (shows("Mehr erfahren")) compose.onNodeWithText("Mehr erfahren").performClick()
        // Home is only ready once its stations section and the topics-info sheet title both show.
        waitFor { shows("Unsere Sender") && shows(string(R.string.news_center_stay_informed_title)) }
        // Consumes every intent Robolectric recorded during start-up, so later checks of started
        // activities see only what the test itself causes.
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    private fun startHomeWithoutSheet() {
        startHome()
        clickClose()
        // Waits until the sheet is gone, not just clicked, so the next step acts on home.
        waitFor { !shows(string(R.string.news_center_stay_informed_title)) }
    }

    @Test
    fun homeShowsTheBackendsTabsAndPages_tabsSwitch_topBarOpensScreens_pagesAreTracked() {
        startHomeWithoutSheet()
        assertTrue(shows("Radio") && shows("Stadtradio") && shows("Nachrichten"))
        scenario.onActivity {
            // Start-up asked for the notification permission.
            assertTrue(Manifest.permission.POST_NOTIFICATIONS in shadowOf(it).lastRequestedPermission.requestedPermissions)
        }
        // Exactly two bottom navigation entries; the second opens the tab holding "Entdecken" and
        // "Programm".
        compose.onAllNodesWithContentDescription("Bottom Navigation Icon").fetchSemanticsNodes().let { assertEquals(2, it.size) }
        compose.onAllNodesWithContentDescription("Bottom Navigation Icon")[1].performClick()
        waitFor { shows("Entdecken") && shows("Programm") }
        assertFalse(shows("Unsere Sender"))
        // Parses the stub backend's measurement log as a JSON array and reports whether any
        // entry's query.title equals the given title.
        fun measured(title: String) = JSONArray(StubBackend.measurementLog()).let { a ->
            (0 until a.length()).any { a.getJSONObject(it).getJSONObject("query").optString("title") == title }
        }
        // Both tabs visited must have been measured.
        waitFor(10_000) { measured("Radio") && measured("Entdecken") }

        for ((icon, title) in listOf(
            "Settings Icon" to string(R.string.title_settings),
            "History Icon" to string(R.string.history_title),
            "Favorites Icon" to string(R.string.favorites_title),
        )) {
            compose.onNodeWithContentDescription(icon).performClick()
            // Requiring "Programm" to be gone proves the opened screen replaced the tab content
            // rather than overlaying a dialog.
            waitFor { shows(title) && !shows("Programm") }
            back()
            waitFor { shows("Programm") }
        }
    }

    @Test
    fun stationPlaysAndMiniPlayerShowsIt_protectedStationAsksLogin_podcastOpensAndItsEpisodePlays() {
        startHomeWithoutSheet()
        clickMedia("Stadtradio")
        // Pressing the station card starts playback of station-1.
        waitFor { player().mediaId.value == "station-1" }
        // Two matches mean the card plus the mini player.
        waitFor { count("Stadtradio") == 2 }

        clickMedia("Nachtclub")
        // Nachtclub is protected and leads to the register prompt instead of playback.
        waitFor { shows(string(R.string.to_register)) }
        back()
        waitFor { shows("Stadtgeflüster") }

        clickMedia("Stadtgeflüster")
        waitFor { shows("Folge 1: Der Hafen") && shows("Folge 2: Die Brücken") }
        compose.onNodeWithText("Folge 2: Die Brücken").performClick()
        waitFor { player().mediaId.value == "episode-2" }
        clickClose()
        waitFor { shows("Unsere Sender") }
    }

    @Test
    fun favouriteIsListedPlaysAndIsRemoved() {
        // Seeds the favourite through the use case before the activity starts; execute returning
        // true is asserted.
        runBlocking { assertTrue(get<AddFavoritesUseCase>().execute("station-2")) }
        startHomeWithoutSheet()
        compose.onNodeWithContentDescription("Favorites Icon").performClick()
        waitFor { shows(string(R.string.favorites_title)) && shows("Hafenwelle") }
        compose.onNodeWithText("Hafenwelle").performClick()
        waitFor { player().mediaId.value == "station-2" }
        // Tapping the favourite icon while station-2 plays removes it, and the list drops the
        // entry.
        compose.onNodeWithContentDescription("favoriteIcon").performClick()
        waitFor { !shows("Hafenwelle") }
    }

    @Test
    fun historyListsNewestFirst_protectedItemAsksLogin_itemPlays() {
        // Stored in the order station-3, station-1, news-1, so newest-first puts news-1
        // (Nachrichten) on top and Nachtclub last.
        runBlocking { listOf("station-3", "station-1", "news-1").forEach { get<AddToHistoryUseCase>().execute(it) } }
        startHomeWithoutSheet()
        compose.onNodeWithContentDescription("History Icon").performClick()
        waitFor { shows("Nachtclub") }
        val tops = listOf("Nachrichten", "Stadtradio", "Nachtclub").map {
            compose.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top
        }
        // Tops in ascending order mean the list shows them top to bottom in the given order.
        assertEquals(tops.sorted(), tops)
        compose.onNodeWithText("Nachtclub").performClick()
        waitFor { shows(string(R.string.to_register)) }
        back()
        waitFor { shows("Nachrichten") }
        compose.onNodeWithText("Nachrichten").performClick()
        waitFor { player().mediaId.value == "news-1" }
    }

    @Test
    fun eventOpensWebViewWithDecodedTitle_internalLinkTooAndBackReturns_externalLinkStartsBrowser() {
        startHomeWithoutSheet()
        // performScrollTo brings the events button into view before clicking.
        compose.onNodeWithText(string(R.string.events_button_more_info)).performScrollTo().performClick()
        waitFor { scenario.webViewUrl() != null && !shows("Unsere Sender") }
        assertEquals(StubBackend.URL_BASE + "pages/event-1.html", scenario.webViewUrl())
        assertTrue(shows("Sommerfest am Hafen"))
        compose.onNodeWithContentDescription("Back Navigation").performClick()
        waitFor { shows("Unsere Sender") }

        compose.onAllNodesWithContentDescription("Bottom Navigation Icon")[1].performClick()
        waitFor { shows("Webseite") }
        clickMedia("Webseite")
        // peek waits without consuming; the following nextStartedActivity consumes the intent it
        // checks.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        shadowOf(app).nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://www.example.com/", it.dataString)
        }
        // The Programm link stays in the app and opens the web view instead of a browser.
        clickMedia("Programm")
        waitFor { scenario.webViewUrl() != null }
        assertEquals(StubBackend.URL_BASE + "pages/programm.html", scenario.webViewUrl())
    }

    @Test
    fun topicsInfoSheetOpensOnceAndItsButtonOpensTheSettingsMessagesPage() {
        // Uses startHome, not startHomeWithoutSheet, so the topics-info sheet is still open for
        // its button.
        startHome()
        compose.onNodeWithText(string(R.string.news_center_interests_btn_opt_1)).performClick()
        // the messages page lists the news-centre topics
        waitFor { shows("Gewinnspiel") && !shows("Unsere Sender") }
        // The sheet is gone after its button leads to the messages page.
        assertFalse(shows(string(R.string.news_center_stay_informed_title)))
    }
}
