/*
 * onCreate builds an ExoPlayer sized by the stored BufferSize and wraps it in the one MediaSession
 * every controller gets. onAddMediaItems resolves added ids on the main scope and fires history,
 * analytics and measurement jobs on the IO dispatcher. Custom commands start or stop the sleep
 * timer, or rebuild the player with a new buffer size. Status goes out through putExtras, and
 * onDestroy cancels the timer and scope before releasing the player and session.
 */
package de.obvolor.radioapplication.features.services.player

import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import androidx.core.os.bundleOf
import androidx.media3.common.AudioAttributes
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionError
import androidx.media3.session.SessionResult
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import de.obvolor.ads.AdService
import de.obvolor.data.utils.Extensions.throwOrRecord
import de.obvolor.domain.model.BufferSize
import de.obvolor.domain.model.PlayerElement
import de.obvolor.domain.repositories.FeaturesRepository
import de.obvolor.domain.repositories.SettingsRepository
import de.obvolor.domain.repositories.TrackingRepository
import de.obvolor.domain.usecases.content.GetMediaByIdUseCase
import de.obvolor.domain.usecases.history.AddToHistoryUseCase
import de.obvolor.domain.usecases.tracking.LogBasicMeasurementUseCase
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * The media session PlayerController connects to. A media id added by a controller is resolved to
 * its stream or episode URL (the stream variant of the chosen SoundQuality), logged and recorded in
 * the history; sleep timer and buffer size come as custom commands, sleep countdown and ad type go
 * out as session extras.
 */
class PlaybackService : MediaSessionService(), AdListener {

    /**
     * Koin injects these lazily, on first use, which comes after the service context exists.
     */
    private val getMediaByIdUseCase: GetMediaByIdUseCase by inject()
    private val addToHistoryUseCase: AddToHistoryUseCase by inject()
    private val logBasicMeasurementUseCase: LogBasicMeasurementUseCase by inject()
    private val trackingRepository: TrackingRepository by inject()
    private val settingsRepository: SettingsRepository by inject()
    private val featuresRepository: FeaturesRepository by inject()
    private val adService: AdService by inject()

    /**
     * Main-thread scope that resolves items and parents the IO tracking jobs; it is cancelled in
     * onDestroy.
     */
    private val scope = MainScope()
    /**
     * Null before onCreate and after onDestroy; every use goes through a null check.
     */
    private var session: MediaSession? = null
    private var sleepTimer: CountDownTimer? = null
    // Every extra sent so far, so each update carries the others along.
    private val extras = Bundle()

    /**
     * Size of the current player; it stays REGULAR only until onCreate reads the stored setting.
     */
    internal var bufferSize = BufferSize.REGULAR
        private set

    override fun onCreate() {
        super.onCreate()
        // Read before buildPlayer, so the first player already uses the stored size.
        bufferSize = settingsRepository.getBufferSize()
        session = MediaSession.Builder(this, buildPlayer(bufferSize)).setCallback(callback).build()
        adService.listener = this
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = session

    override fun onDestroy() {
        sleepTimer?.cancel()
        // Cancels pending resolutions and tracking jobs; launchRecorded does not report their
        // CancellationException.
        scope.cancel()
        adService.listener = null
        session?.run {
            // The player is released before the session that wraps it.
            player.release()
            release()
        }
        session = null
        super.onDestroy()
    }

    override fun onAdStarted(type: AdListener.AdType) = putExtras(AD_EXTRAS_TYPE to type.name)

    override fun onAdEnded() = putExtras(AD_EXTRAS_TYPE to AdListener.AdType.NONE.name)

    private fun putExtras(vararg values: Pair<String, Any>) {
        // Merges into the running bundle. For example, after a sleep tick and an ad start, the
        // next update still carries the countdown, the active flag and AD_EXTRAS_TYPE.
        extras.putAll(bundleOf(*values))
        // Sends a copy, so later puts into extras do not touch the bundle already handed over.
        session?.setSessionExtras(Bundle(extras))
    }

    private fun buildPlayer(bufferSize: BufferSize): ExoPlayer {
        // Media buffered before playback starts (and twice that after a stall).
        val startMs = when (bufferSize) {
            BufferSize.SMALL -> 1_000
            BufferSize.REGULAR -> 2_500
            BufferSize.BIG -> 5_000
        }
        // The minimum and maximum buffer stay at the library defaults; only the playback start
        // thresholds change.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                DefaultLoadControl.DEFAULT_MIN_BUFFER_MS,
                DefaultLoadControl.DEFAULT_MAX_BUFFER_MS,
                startMs,
                startMs * 2,
            )
            .build()
        return ExoPlayer.Builder(this)
            .setAudioAttributes(AudioAttributes.DEFAULT, true)
            .setLoadControl(loadControl)
            .build()
    }

    // The load control is fixed when a player is built, so a new size takes a new player that
    // continues where the old one was.
    private fun setBufferSize(bufferSize: BufferSize) {
        val session = session ?: return
        val old = session.player
        val player = buildPlayer(bufferSize)
        // Copies the playlist, current index and position, so playback resumes at the same point.
        player.setMediaItems(List(old.mediaItemCount) { old.getMediaItemAt(it) }, old.currentMediaItemIndex, old.currentPosition)
        player.playWhenReady = old.playWhenReady
        // An idle old player leaves the new one unprepared, so a stopped session does not start
        // loading.
        if (old.playbackState != Player.STATE_IDLE) player.prepare()
        // Switches the session's controllers to the new player before the old one is released.
        session.player = player
        old.release()
        this.bufferSize = bufferSize
    }

    private fun startSleep(sleepTimeMs: Long) {
        // Starting again cancels a running timer, so only one countdown runs at a time.
        sleepTimer?.cancel()
        // Ticks every second with the remaining milliseconds. For example, 600000 sends falling
        // values about 1000 apart; then onFinish pauses playback and sends 0 with the flag false.
        sleepTimer = object : CountDownTimer(sleepTimeMs, 1_000L) {
            override fun onTick(millisUntilFinished: Long) =
                putExtras(SLEEP_TIME_EXTRAS_COUNTDOWN to millisUntilFinished, SLEEP_TIME_EXTRAS_IS_ACTIVE to true)

            override fun onFinish() {
                session?.player?.pause()
                putExtras(SLEEP_TIME_EXTRAS_COUNTDOWN to 0L, SLEEP_TIME_EXTRAS_IS_ACTIVE to false)
            }
        }.start()
    }

    private fun stopSleep() {
        // Unlike onFinish, stopping does not pause playback; it only resets the countdown extras.
        sleepTimer?.cancel()
        sleepTimer = null
        putExtras(SLEEP_TIME_EXTRAS_COUNTDOWN to 0L, SLEEP_TIME_EXTRAS_IS_ACTIVE to false)
    }

    private suspend fun toPlayable(id: String): MediaItem {
        // Throws for an unknown id, and onAddMediaItems then fails the whole batch.
        val media = getMediaByIdUseCase.execute(id)
        // Tracking starts before the item is built and does not wait for its jobs.
        track(media)
        // subTitle fills both the subtitle and the artist; a null image leaves the artwork unset.
        return MediaItem.Builder()
            .setMediaId(media.uid)
            .setUri(media.url)
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(media.title)
                    .setSubtitle(media.subTitle)
                    .setArtist(media.subTitle)
                    .setArtworkUri(media.image?.let(Uri::parse))
                    .build()
            )
            .build()
    }

    private fun track(media: PlayerElement) {
        val type = when (media) {
            is PlayerElement.RadioStream -> "radioStream"
            is PlayerElement.AudioNews -> "audioNews"
            is PlayerElement.PodcastEpisode -> "podcastEpisode"
        }
        // Three independent jobs, so one that fails does not stop the others; each label carries
        // the uid for the report.
        launchRecorded("history | id:${media.uid}") { addToHistoryUseCase.execute(media.uid) }
        launchRecorded("loadMedia | id:${media.uid}") {
            trackingRepository.logFirebaseEvent(TrackingRepository.FirebaseEvents.LoadMedia(media.title, type))
        }
        launchRecorded("basic measurement | id:${media.uid}") {
            logBasicMeasurementUseCase.execute(LogBasicMeasurementUseCase.BasicMeasurement.Media(media.uid))
        }
    }

    /**
     * Runs block on the IO dispatcher inside scope. Any failure other than cancellation is wrapped
     * in an Exception labelled with what and passed to throwOrRecord.
     */
    private fun launchRecorded(what: String, block: suspend () -> Unit) {
        scope.launch(Dispatchers.IO) {
            runCatching { block() }.onFailure { cause ->
                if (cause !is CancellationException) Exception(what, cause).throwOrRecord()
            }
        }
    }

    private val callback = object : MediaSession.Callback {

        // Accepts every controller and grants the default commands plus the three custom ones;
        // media3 rejects custom commands that are missing from this set.
        override fun onConnect(
            session: MediaSession,
            controller: MediaSession.ControllerInfo,
        ): MediaSession.ConnectionResult =
            MediaSession.ConnectionResult.AcceptedResultBuilder(session)
                .setAvailableSessionCommands(
                    MediaSession.ConnectionResult.DEFAULT_SESSION_COMMANDS.buildUpon()
                        .add(SessionCommand(SLEEP_TIME_ACTION_START, Bundle.EMPTY))
                        .add(SessionCommand(SLEEP_TIME_ACTION_STOP, Bundle.EMPTY))
                        .add(SessionCommand(ACTION_BUFFER_SIZE, Bundle.EMPTY))
                        .build()
                )
                .build()

        // The command's arguments travel in its customExtras.
        override fun onCustomCommand(
            session: MediaSession,
            controller: MediaSession.ControllerInfo,
            customCommand: SessionCommand,
            args: Bundle,
        ): ListenableFuture<SessionResult> {
            val arguments = customCommand.customExtras
            when (customCommand.customAction) {
                // A missing SLEEP_TIME_ARG_MS reads as 0 ms, so the timer finishes at once and
                // pauses playback.
                SLEEP_TIME_ACTION_START -> startSleep(arguments.getLong(SLEEP_TIME_ARG_MS))
                SLEEP_TIME_ACTION_STOP -> stopSleep()
                ACTION_BUFFER_SIZE -> {
                    // The argument is an ordinal: 0 SMALL, 1 REGULAR, 2 BIG. A missing key gives
                    // -1, and any out-of-range value answers ERROR_BAD_VALUE without rebuilding
                    // the player.
                    val size = BufferSize.entries.getOrNull(arguments.getInt(ARG_BUFFER_SIZE, -1))
                        ?: return Futures.immediateFuture(SessionResult(SessionError.ERROR_BAD_VALUE))
                    setBufferSize(size)
                }
                else -> return Futures.immediateFuture(SessionResult(SessionError.ERROR_NOT_SUPPORTED))
            }
            return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
        }

        // Controllers send only media ids; with the VAST feature on, each load asks for an ad.
        override fun onAddMediaItems(
            mediaSession: MediaSession,
            controller: MediaSession.ControllerInfo,
            mediaItems: List<MediaItem>,
        ): ListenableFuture<List<MediaItem>> {
            // Completed later from the main scope, which lets the callback return at once.
            val future = SettableFuture.create<List<MediaItem>>()
            scope.launch {
                // Ids resolve one after another; the first failure fails the whole batch, and then
                // no ad is requested.
                runCatching { mediaItems.map { toPlayable(it.mediaId) } }
                    .onSuccess {
                        future.set(it)
                        // An ad is requested only after the future holds the items, once per added
                        // batch.
                        if (featuresRepository.isFeatureEnabled(FeaturesRepository.Feature.VAST)) adService.requestAd()
                    }
                    .onFailure { future.setException(it) }
            }
            return future
        }
    }

    companion object {
        const val SLEEP_TIME_ACTION_START = "SLEEP_TIME_ACTION_START"
        const val SLEEP_TIME_ACTION_STOP = "SLEEP_TIME_ACTION_STOP"
        const val SLEEP_TIME_ARG_MS = "SLEEP_TIME_ARG_MS"
        /**
         * Remaining sleep time in milliseconds; set to 0 when the timer finishes or is stopped.
         */
        const val SLEEP_TIME_EXTRAS_COUNTDOWN = "SLEEP_TIME_EXTRAS_COUNTDOWN"
        const val SLEEP_TIME_EXTRAS_IS_ACTIVE = "SLEEP_TIME_EXTRAS_IS_ACTIVE"
        const val ACTION_BUFFER_SIZE = "ACTION_BUFFER_SIZE"
        const val ARG_BUFFER_SIZE = "ARG_BUFFER_SIZE"
        const val AD_EXTRAS_TYPE = "AD_EXTRAS_TYPE"
    }
}
