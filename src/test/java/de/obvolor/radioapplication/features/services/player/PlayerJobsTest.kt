package de.obvolor.radioapplication.features.services.player

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.test.core.app.ActivityScenario
import de.obvolor.ads.AdService
import de.obvolor.data.StubBackend
import de.obvolor.domain.usecases.favorites.IsFavoriteUseCase
import de.obvolor.radioapplication.PlayServicesHost
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.features.RadioActivity
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowDialog

/** J3, J4, J16 through the app: RadioActivity binds PlaybackService as a device would, stubs/backend serves the audio. */
@RunWith(RobolectricTestRunner::class)
class PlayerJobsTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var scenario: ActivityScenario<RadioActivity>
    private lateinit var controller: PlayerController

    private fun idle(ms: Long = 20) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(30_000) { idle(); condition() }

    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun described(text: String) = compose.onAllNodesWithContentDescription(text).fetchSemanticsNodes().isNotEmpty()

    private fun popups() = compose.onAllNodes(isPopup()).fetchSemanticsNodes().size

    @Before
    fun setUp() {
        System.setProperty("robolectric.bindRealServices", "true")
        StubBackend.ensureRunning()
        PlayServicesHost.install()
        scenario = ActivityScenario.launch(Intent(app, RadioActivity::class.java).setAction(Intent.ACTION_MAIN))
        fun consent() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)
        waitFor { consent()?.text == "Accept all" }
        consent()!!.performClick()
        waitFor { shows("Entdecken") }
        scenario.onActivity { controller = it.scope.get() }
        waitFor { controller.isConnected.value }
    }

    @After
    fun tearDown() {
        scenario.close()
        stopKoin()
        System.clearProperty("robolectric.bindRealServices")
    }

    private fun tapStation(title: String) {
        compose.onAllNodesWithText(title).onFirst().performClick()
        waitFor { controller.isPlaying.value && controller.metadata.value.title == title }
    }

    private fun openPlayer() {
        compose.onAllNodesWithText(controller.metadata.value.title.toString()).onFirst().performClick()
        waitFor { described("Close") }
    }

    @Test
    fun tappedStationPlays_miniPlayerShowsItPausesResumesAndKeepsAFavourite() {
        tapStation("Stadtradio")
        waitFor { shows("Das Beste aus der Stadt") && described("Pause") }
        compose.onNodeWithContentDescription("Pause").performClick()
        waitFor { !controller.isPlaying.value && described("Play") }
        compose.onNodeWithContentDescription("Play").performClick()
        waitFor { controller.isPlaying.value }

        val isFavorite = GlobalContext.get().get<IsFavoriteUseCase>()
        compose.onNodeWithContentDescription("favoriteIcon").performClick()
        waitFor { runBlocking { isFavorite.execute("station-1").first() } }
        // FAVORITES_LIMIT is 1: a second favourite asks for a login.
        tapStation("Hafenwelle")
        compose.onNodeWithContentDescription("favoriteIcon").performClick()
        waitFor { shows(app.getString(R.string.to_register)) }
        assertFalse(runBlocking { isFavorite.execute("station-2").first() })
    }

    @Test
    fun playerOpensFromTheMiniPlayerAndCloses() {
        tapStation("Hafenwelle")
        openPlayer()
        assertTrue(shows("Musik am Wasser") && described("Chromecast Unavailable") && described("History"))
        compose.onNodeWithContentDescription("Close").performClick()
        waitFor { !described("Close") && shows("Entdecken") }
    }

    @Test
    fun podcastEpisodeSeeksWithMinusPlusAndTheSlider() {
        compose.onAllNodesWithText("Stadtgeflüster").onFirst().performClick()
        waitFor { shows("Folge 1: Der Hafen") }
        compose.onNodeWithText("Folge 1: Der Hafen").performClick()
        waitFor { controller.isPlaying.value && controller.player.isCurrentMediaItemSeekable }
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor { shows("Entdecken") }
        openPlayer()
        assertTrue(shows("1:00"))
        val start = controller.player.currentPosition
        compose.onNodeWithContentDescription("Plus").performClick()
        waitFor { controller.player.currentPosition >= start + 10_000 }
        val plus = controller.player.currentPosition
        compose.onNodeWithContentDescription("Minus").performClick()
        waitFor { controller.player.currentPosition <= plus - 4_000 }
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).onFirst()
            .performSemanticsAction(SemanticsActions.SetProgress) { it(45_000f) }
        waitFor { controller.player.currentPosition in 44_000..50_000 && shows("0:45") }
    }

    private fun startSleepTimer() {
        compose.onNodeWithContentDescription("Timer").performClick()
        compose.onNodeWithText("5 Minuten").performClick()
        compose.onNodeWithText(app.getString(R.string.ok)).performClick()
        waitFor { shows("5:00") }
    }

    @Test
    fun fiveMinuteSleepTimerCountsDownAndPausesPlayback() {
        tapStation("Stadtradio")
        openPlayer()
        startSleepTimer()
        idle(60_000)
        waitFor { shows("4:00") }
        idle(3 * 60_000 + 59_000)
        assertTrue(controller.player.playWhenReady)
        idle(2_000)
        waitFor { !controller.player.playWhenReady && !controller.isSleepActive.value && !shows("0:00") }
    }

    @Test
    fun stopSleepCancelsTheTimer() {
        tapStation("Stadtradio")
        openPlayer()
        startSleepTimer()
        compose.onNodeWithContentDescription("Timer").performClick()
        compose.onNodeWithText(app.getString(R.string.stop_sleeptimer)).assertExists()
        compose.onNodeWithText(app.getString(R.string.ok)).performClick()
        waitFor { !controller.isSleepActive.value && !shows("5:00") }
        idle(6 * 60_000)
        assertTrue(controller.player.playWhenReady)
    }

    @Test
    fun adPopupAppearsOnShowAdAndGoesOnHideAd_onHomeAndInThePlayer() {
        tapStation("Stadtradio") // the VAST feature is on: every load asks the ad service
        waitFor { controller.playingAd.value == AdListener.AdType.IMAGE && popups() == 1 }
        idle(AdService.AD_DURATION_MS)
        waitFor { controller.playingAd.value == AdListener.AdType.NONE && popups() == 0 }

        openPlayer()
        scenario.onActivity { GlobalContext.get().get<AdService>().requestAd() }
        waitFor { popups() == 1 }
        idle(AdService.AD_DURATION_MS)
        waitFor { popups() == 0 }
        assertEquals(0, popups())
    }
}
