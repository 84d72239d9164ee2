/*
 * Tests the playback service end to end under Robolectric by driving it through a PlayerController
 * connected to a bound PlaybackService. setUp starts the stub backend, waits for the remote-config
 * defaults, loads content, binds the service and waits until the controller reports it is
 * connected. Each test then issues controller calls and polls either the service's fields or the
 * controller's state flows. Time passes only as main-looper time, so the sleep-timer test covers a
 * minute of playback without waiting that long. tearDown releases the controller before destroying
 * the service and stops Koin, so the next test builds its own graph.
 */
package de.obvolor.radioapplication.features.services.player

import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.media3.session.MediaController
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import de.obvolor.data.StubBackend
import de.obvolor.domain.model.BufferSize
import de.obvolor.domain.usecases.content.LoadContentUseCase
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.features.bindPlaybackService
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** PlaybackService through PlayerController: commands, extras, media ids. */
@RunWith(RobolectricTestRunner::class)
class PlaybackServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var serviceController: ServiceController<PlaybackService>
    private lateinit var service: PlaybackService
    private lateinit var controller: PlayerController

    /**
     * Advances the main looper's clock by ms and runs every task that falls due in that window. It
     * is used where a test asserts that something did not happen within that time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Polls until condition holds. Each round idles the main looper by 10 ms of simulated time and
     * sleeps 2 ms of real time, so work on other threads can progress too. The timeout is measured
     * in wall-clock time, and it ends in an IllegalStateException "timed out".
     */
    private fun waitFor(timeoutMs: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(2)
        }
    }

    @Before
    fun setUp() {
        StubBackend.ensureRunning()
        // The defaults are applied asynchronously, so the returned task is polled until complete
        // before content is loaded.
        val defaults = Firebase.remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults) // as the splash does
        waitFor { defaults.isComplete }
        // Content is loaded synchronously before the service is bound, so the service starts with
        // it already in place.
        runBlocking { GlobalContext.get().get<LoadContentUseCase>().execute() }
        serviceController = bindPlaybackService()
        service = serviceController.get()
        // Callbacks run on the main executor, so they arrive only while the main looper is idled,
        // which waitFor does.
        controller = PlayerController(GlobalContext.get().get(), ContextCompat.getMainExecutor(app))
        waitFor { controller.isConnected.value }
    }

    @After
    fun tearDown() {
        // Releases the controller first, so it is not left bound to a destroyed service.
        controller.onCleared()
        serviceController.destroy()
        stopKoin()
    }

    @Test
    fun bufferSizeCommandReachesTheServiceUnderItsKey_andAnUnknownSizeIsRefused() {
        controller.setBufferSize(BufferSize.BIG.ordinal)
        // The command is handled asynchronously, so the test polls the service's field instead of
        // asserting at once.
        waitFor { service.bufferSize == BufferSize.BIG }
        // 7 is sent as an unknown size. After 500 ms the service must still hold BIG, and the
        // SMALL that follows must still get through, so the refusal neither changes the size nor
        // blocks later commands.
        controller.setBufferSize(7)
        idle(500)
        assertEquals(BufferSize.BIG, service.bufferSize)
        controller.setBufferSize(BufferSize.SMALL.ordinal)
        waitFor { service.bufferSize == BufferSize.SMALL }
    }

    @Test
    fun unknownMediaIdPlaysNothing_andTheNextIdStillPlaysWithItsMetadata() {
        controller.addMedia("no-such-id")
        controller.play()
        // Two simulated seconds leave time for a failed load to settle before the test checks that
        // nothing plays.
        idle(2_000)
        assertFalse(controller.isPlaying.value)
        controller.addMedia("station-1")
        controller.play()
        waitFor { controller.isPlaying.value }
        assertEquals("Stadtradio", controller.metadata.value.title.toString())
        assertEquals("station-1", controller.mediaId.value)
    }

    @Test
    fun sleepCountdownRunsEverySecond_aNewStartReplacesIt_andItsEndPauses() {
        controller.addMedia("station-1")
        controller.play()
        waitFor { controller.isPlaying.value }
        // The ten-minute timer is replaced by a one-minute timer. After 30.5 s the last countdown
        // value must be about 30 000 ms (±1 000), where the old timer would show about 570 000,
        // and playback must still be on. After another 31 s, 61.5 s in all, the one-minute timer
        // has run out, so playWhenReady and the sleep flag are both false.
        controller.setSleepTime(10 * 60_000L)
        waitFor { controller.isSleepActive.value }
        controller.setSleepTime(60_000L)
        idle(30_500)
        assertEquals(30_000.0, controller.sleepCountdown.replayCache.last().toDouble(), 1_000.0)
        assertTrue(controller.player.playWhenReady)
        idle(31_000)
        assertFalse(controller.player.playWhenReady)
        assertFalse(controller.isSleepActive.value)
    }

    @Test
    fun extrasApplyOnlyTheKeysTheyCarry() {
        controller.setSleepTime(60_000L)
        waitFor { controller.isSleepActive.value }
        // The cast gives a MediaController, so the test can feed extras to onExtrasChanged
        // directly as if the session had sent them.
        val mediaController = controller.player as MediaController
        // This bundle carries only the ad-type key, so the sleep flag must stay true. The next
        // bundle carries only the sleep key, so the ad type must stay IMAGE.
        controller.onExtrasChanged(mediaController, bundleOf("AD_EXTRAS_TYPE" to "IMAGE"))
        assertEquals(AdListener.AdType.IMAGE, controller.playingAd.value)
        assertTrue(controller.isSleepActive.value)
        controller.onExtrasChanged(mediaController, bundleOf("SLEEP_TIME_EXTRAS_IS_ACTIVE" to false))
        assertFalse(controller.isSleepActive.value)
        assertEquals(AdListener.AdType.IMAGE, controller.playingAd.value)
    }

    @Test
    fun aControllerReleasedBeforeItConnectsStaysUnconnected() {
        // Released before the looper ever runs, so the pending connection never completes, and
        // isConnected is still false one simulated second later.
        val early = PlayerController(GlobalContext.get().get(), ContextCompat.getMainExecutor(app))
        early.onCleared()
        idle(1_000)
        assertFalse(early.isConnected.value)
    }
}
