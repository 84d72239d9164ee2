/*
 * Runs the whole app under Robolectric: RadioActivity's own PlayerController binds
 * PlaybackService, and the stub backend serves the media, so taps on Compose nodes end up as real
 * playback state. setUp gets a returning user, launches the activity, dismisses the optional first
 * screen and the topics sheet, and visits the history and returns so home is resumed. It then
 * takes the controller from the activity's scope and waits for it to connect. The single test
 * walks one long scenario through the mini player, favourites, the full player with its sleep
 * timer and ad popup, and podcast seeking. Each step is checked through the UI's semantics tree
 * and the controller's state. Time is advanced only through the main looper, which waitFor idles
 * on every poll.
 */
package de.obvolor.radioapplication.features.services.player

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import de.obvolor.ads.AdService
import de.obvolor.domain.usecases.favorites.IsFavoriteUseCase
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.RealTimeAudioTrack
import de.obvolor.radioapplication.features.RadioActivity
import de.obvolor.radioapplication.returningUser
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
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

/** Playback through the app: RadioActivity's controller binds PlaybackService, stubs/backend serves the audio. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h1400dp", shadows = [RealTimeAudioTrack::class])
class PlayerJobsTest {

    /**
     * Created empty because the activity is launched by hand through ActivityScenario, not by the
     * rule.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var service: ServiceController<PlaybackService>
    private lateinit var scenario: ActivityScenario<RadioActivity>
    private lateinit var controller: PlayerController

    private fun idle(ms: Long = 20) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * compose.waitUntil polls up to 30 s, idling the main looper by 20 ms before each check. On
     * timeout the whole semantics tree of every root is printed into the AssertionError, so a
     * failure shows what was on screen.
     */
    private fun waitFor(condition: () -> Boolean) = try {
        compose.waitUntil(30_000) { idle(); condition() }
    } catch (e: ComposeTimeoutException) {
        throw AssertionError(compose.onAllNodes(isRoot()).printToString(Int.MAX_VALUE), e)
    }

    /**
     * True if any node's text equals text exactly. fetchSemanticsNodes returns an empty list on no
     * match instead of failing, so these helpers are usable inside waitFor.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun described(text: String) = compose.onAllNodesWithContentDescription(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Counts the popup roots currently shown. The ad appears as one, so 1 means an ad is visible
     * and 0 means it has closed.
     */
    private fun popups() = compose.onAllNodes(isPopup()).fetchSemanticsNodes().size

    @Before
    fun setUp() {
        // Keeps the ServiceController that returningUser hands back, so tearDown can destroy the
        // service.
        service = returningUser()
        scenario = ActivityScenario.launch(Intent(app, RadioActivity::class.java).setAction(Intent.ACTION_MAIN))
        // Either the "Mehr erfahren" screen or home can appear first, and the button is tapped
        // only when its screen is there.
        waitFor { shows("Mehr erfahren") || shows("Unsere Sender") }
        if (shows("Mehr erfahren")) compose.onNodeWithText("Mehr erfahren").performClick()
        // first home visit: the topics info sheet
        waitFor { shows(app.getString(R.string.news_center_stay_informed_title)) }
        // Several nodes can be described as "Close". Only clickable ones are kept, and the first
        // is tapped.
        compose.onAllNodesWithContentDescription("Close").filter(hasClickAction()).onFirst().performClick()
        waitFor { !shows(app.getString(R.string.news_center_stay_informed_title)) }
        // The sheet opened before home's entry transition ended, so home is only STARTED (no ads reach it):
        // a visit to the history brings it back resumed.
        compose.onNodeWithContentDescription("History Icon").performClick()
        waitFor { !shows("Unsere Sender") }
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor { shows("Unsere Sender") }
        // The controller is taken from the activity's scope, so the test reads the same instance
        // the UI drives.
        scenario.onActivity { controller = it.scope.get() }
        waitFor { controller.isConnected.value }
    }

    @After
    fun tearDown() {
        // If closing fails, finally still stops Koin. The initialization check covers a setUp that
        // failed before the launch.
        try {
            if (::scenario.isInitialized) scenario.close()
            service.destroy()
        } finally {
            stopKoin()
        }
    }

    /** The clickable image above the media titled [title]. */
    private fun tapMedia(title: String) {
        // Uses the bounds of the first node showing title. Candidates are clickable nodes with the
        // same left edge whose bottom is at or above the text's top, and the one with the largest
        // bottom, the nearest one, is tapped. For example, with the text's top at 320 and
        // candidates ending at 100 and 300, the one ending at 300 is tapped. maxBy throws if no
        // node matches.
        val text = compose.onAllNodesWithText(title).onFirst().fetchSemanticsNode().boundsInRoot
        val above = compose.onAllNodes(hasClickAction()).filter(SemanticsMatcher("above $title") {
            it.boundsInRoot.left == text.left && it.boundsInRoot.bottom <= text.top
        })
        above[above.fetchSemanticsNodes().withIndex().maxBy { it.value.boundsInRoot.bottom }.index].performClick()
    }

    private fun tapStation(title: String) {
        tapMedia(title)
        // A station counts as tapped only once it plays and the controller's metadata carries its
        // title.
        waitFor { controller.isPlaying.value && controller.metadata.value.title == title }
    }

    private fun openPlayer() {
        // The title appears both in the list and in the mini player. The last node is taken as the
        // mini player, and the "Timer" description confirms that the full player opened.
        compose.onAllNodesWithText(controller.metadata.value.title.toString()).onLast().performClick() // the mini player
        waitFor { described("Timer") }
    }

    private fun startSleepTimer() {
        compose.onNodeWithContentDescription("Timer").performClick()
        // Picks the five-minute entry and confirms it, then waits until the countdown shows 5:00.
        compose.onNodeWithText("5 Minuten").performClick()
        compose.onNodeWithText(app.getString(R.string.ok)).performClick()
        waitFor { shows("5:00") }
    }

    // One activity per test class: Koin's compose local keeps the first Koin of the sandbox.
    @Test
    fun stationPlaysInTheMiniPlayer_playerSleepTimerAndAds_podcastSeeks() {
        // On home: a tapped station plays; the VAST feature is on, so its load shows an ad
        tapStation("Stadtradio")
        // The ad shows up both as the controller's ad type and as exactly one popup.
        waitFor { controller.playingAd.value == AdListener.AdType.IMAGE }
        waitFor { popups() == 1 }
        // seekable media pause, live streams stop
        val pause = if (controller.player.isCurrentMediaItemSeekable) "Pause" else "Stop"
        waitFor { shows("Das Beste aus der Stadt") && described(pause) }
        compose.onNodeWithContentDescription(pause).performClick()
        waitFor { !controller.isPlaying.value && described("Play") }
        compose.onNodeWithContentDescription("Play").performClick()
        waitFor { controller.isPlaying.value }
        val isFavorite = GlobalContext.get().get<IsFavoriteUseCase>()
        compose.onNodeWithContentDescription("favoriteIcon").performClick()
        // Reads the first value of the favourite flow on each poll until station-1 is stored.
        waitFor { runBlocking { isFavorite.execute("station-1").first() } }
        // Lets the ad's full duration pass, so the ad type returns to NONE and the popup closes.
        idle(AdService.AD_DURATION_MS)
        waitFor { controller.playingAd.value == AdListener.AdType.NONE && popups() == 0 }
        // FAVORITES_LIMIT is 1: a second favourite asks for a login
        tapStation("Hafenwelle")
        compose.onNodeWithContentDescription("favoriteIcon").performClick()
        waitFor { shows(app.getString(R.string.to_register)) }
        // The login prompt appears and the second station is not stored as a favourite.
        assertFalse(runBlocking { isFavorite.execute("station-2").first() })
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor { shows("Unsere Sender") }

        // The player opens from the mini player; sleep timer, stop-sleep, ad popup, close
        openPlayer()
        assertTrue(shows("Musik am Wasser") && described("Chromecast Unavailable") && described("History"))
        startSleepTimer()
        compose.onNodeWithContentDescription("Timer").performClick()
        compose.onNodeWithText(app.getString(R.string.stop_sleeptimer)).assertExists()
        compose.onNodeWithText(app.getString(R.string.ok)).performClick()
        // Stopping through the dialog clears the flag, and the countdown text disappears. Both
        // 5:00 and 4:59 are checked in case a tick had already happened.
        waitFor { !controller.isSleepActive.value && !shows("5:00") && !shows("4:59") }
        startSleepTimer()
        // Five minutes are 300 s. After 60 s the display reads 4:00. After another 238 s, 298 s in
        // all, 2 s remain and playback is still on. After 2 s more the timer has run out, so
        // playback pauses and the sleep flag is cleared.
        idle(60_000)
        waitFor { shows("4:00") }
        idle(3 * 60_000 + 58_000)
        assertTrue(controller.player.playWhenReady)
        idle(2_000)
        waitFor { !controller.player.playWhenReady && !controller.isSleepActive.value }
        // The ad is requested directly through AdService, so the popup is tested inside the full
        // player.
        GlobalContext.get().get<AdService>().requestAd()
        waitFor { popups() == 1 }
        idle(AdService.AD_DURATION_MS)
        waitFor { popups() == 0 }
        // The ad popup has closed, so the first "Close" node is the player's own.
        compose.onAllNodesWithContentDescription("Close").onFirst().performClick()
        waitFor { !described("Timer") && shows("Unsere Sender") }

        // The player for a podcast episode: -/+ and the slider
        tapMedia("Stadtgeflüster")
        waitFor { shows("Folge 1: Der Hafen") }
        compose.onNodeWithText("Folge 1: Der Hafen").performClick()
        waitFor { controller.isPlaying.value && controller.player.isCurrentMediaItemSeekable }
        // Returns to home so the player can be opened from the mini player again.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor { shows("Unsere Sender") }
        openPlayer()
        waitFor { shows("1:00") }
        // start is taken after 1:00 is on screen, and each jump is measured against the position
        // read just before it.
        val start = controller.player.currentPosition
        compose.onNodeWithContentDescription("Plus").performClick()
        // Plus must move at least 10 s forward. Minus only needs to land 4 s below the post-Plus
        // position.
        waitFor { controller.player.currentPosition >= start + 10_000 }
        val plus = controller.player.currentPosition
        compose.onNodeWithContentDescription("Minus").performClick()
        waitFor { controller.player.currentPosition <= plus - 4_000 }
        // The slider is the node that offers SetProgress. Setting it to 45 000 must move the
        // player to between 44 and 50 s and show 0:45.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(45_000f) }
        waitFor { controller.player.currentPosition in 44_000..50_000 && shows("0:45") }
    }
}
