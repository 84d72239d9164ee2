/*
 * Wraps an asynchronously built Media3 MediaController and mirrors its player state, session
 * extras and a once-per-second position poll into Kotlin flows for observers. Construction starts
 * the connection, and when the future completes on the main executor a Player.Listener is attached
 * and seeded with the player's current state. connect and disconnect attach and detach that
 * listener, while onCleared releases the future and the controller. Playback and command methods
 * go through the nullable controller, so they do nothing before connecting or after clearing.
 * Custom session commands carry sleep-timer and buffer-size requests to the playback service, and
 * that service's extras come back through onExtrasChanged.
 */
package de.obvolor.radioapplication.features.services.player

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionCommand
import com.google.common.util.concurrent.ListenableFuture
import de.obvolor.radioapplication.utils.log
import java.util.concurrent.Executor
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class PlayerController(
    mediaControllerBuilder: MediaController.Builder,
    mainExecutor: Executor
) : MediaController.Listener {

    private var controllerFuture: ListenableFuture<MediaController>
    private var controller: MediaController? = null

    private val _mediaID = MutableStateFlow<String?>(null)
    private val _playbackState = MutableStateFlow(Player.STATE_IDLE)
    private val _metadata = MutableStateFlow(MediaMetadata.EMPTY)
    private val _isConnected = MutableStateFlow(false)
    private val _isPlayerEmpty = MutableStateFlow(true)
    private val _isPlaying = MutableStateFlow(false)
    private val _isSleepActive = MutableStateFlow(false)
    private val _duration = MutableStateFlow(1L)
    private val _adType = MutableStateFlow(AdListener.AdType.NONE)
    private val _position = MutableStateFlow(0L)
    private val _buffer = MutableStateFlow(0)

    private val _sleepContDown = MutableStateFlow(0L)

    val playingAd: MutableStateFlow<AdListener.AdType> get() = _adType

    val mediaId: StateFlow<String?> get() = _mediaID
    val isPlaying: StateFlow<Boolean> get() = _isPlaying

    val playbackState: StateFlow<Int> get() = _playbackState
    val metadata: StateFlow<MediaMetadata> get() = _metadata

    val duration: MutableStateFlow<Long> get() = _duration
    val position: MutableStateFlow<Long> get() = _position
    val buffer: MutableStateFlow<Int> get() = _buffer

    val player get() = controller as Player
    val isPlayerEmpty: StateFlow<Boolean> get() = _isPlayerEmpty

    val isConnected: StateFlow<Boolean> get() = _isConnected

    init {

        controllerFuture = mediaControllerBuilder.setListener(this).buildAsync()

        log( "controller::init")

        // Runs on mainExecutor once the connection finishes, so get() does not block. A failed or
        // cancelled connection leaves controller null. The listener is added before onConnected
        // reads the current state.
        controllerFuture.addListener({
            log("controller::onConnected")
            controller = try { controllerFuture.get() } catch (e: Exception) { return@addListener }
            controller?.addListener(controllerListener)
            controllerListener.onConnected()
        }, mainExecutor)
    }

    /**
     * Each key is applied only when present, so a bundle with only the countdown leaves the active
     * flag and ad type unchanged. The ad type name goes through valueOf, which throws
     * IllegalArgumentException for a name that matches no AdType constant; the NONE default is
     * used only when the stored string is null.
     */
    override fun onExtrasChanged(controller: MediaController, extras: Bundle) {

        if(extras.containsKey(PlaybackService.SLEEP_TIME_EXTRAS_COUNTDOWN)){
            _sleepContDown.value = extras.getLong(PlaybackService.SLEEP_TIME_EXTRAS_COUNTDOWN)
        }

        if(extras.containsKey(PlaybackService.SLEEP_TIME_EXTRAS_IS_ACTIVE)){
            _isSleepActive.value = extras.getBoolean(PlaybackService.SLEEP_TIME_EXTRAS_IS_ACTIVE)
        }

        if(extras.containsKey(PlaybackService.AD_EXTRAS_TYPE)){
            val type = extras.getString(PlaybackService.AD_EXTRAS_TYPE, AdListener.AdType.NONE.name)
            _adType.value = AdListener.AdType.valueOf(type)
        }

    }

    // Mirrors the connected player's state into the flows above
    private val controllerListener = object : Player.Listener {
        val positionTimer = CallEverySecond()

        // A null item or a null media id keeps the previous id rather than clearing it.
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            mediaItem?.mediaId?.let { id ->
                _mediaID.value = id
            }
        }

        // Duration and position are read only when the player becomes ready on a seekable item, so
        // a non-seekable item leaves both flows at their previous values.
        override fun onPlaybackStateChanged(playbackState: Int) {
            _playbackState.value = playbackState
            if (playbackState == Player.STATE_READY) {
                controller?.let { player ->
                    if (player.isCurrentMediaItemSeekable) {
                        _duration.value = player.contentDuration
                        _position.value = player.contentPosition
                    }
                }
            }
        }

        override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
            _metadata.value = mediaMetadata
            // With no controller, null == 0 is false, so the player is then reported as not empty.
            _isPlayerEmpty.value = controller?.mediaItemCount == 0
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            _isPlaying.value = isPlaying
            controller?.let { player ->
                if (player.isCurrentMediaItemSeekable) {
                    if (isPlaying) {
                        // Polls position and buffered percentage every second while a seekable
                        // item plays. The timer stops when playback stops, the item is not
                        // seekable, there is no controller, or it is detached or released.
                        positionTimer.start {
                            _position.value = controller?.contentPosition ?: 0
                            _buffer.value = controller?.bufferedPercentage ?: 0
                        }
                    } else {
                        positionTimer.end()
                    }
                } else {
                    positionTimer.end()
                }
            } ?: positionTimer.end()
        }

        // Listener callbacks report only changes, so this copies the current state first. It then
        // replays onIsPlayingChanged and onPlaybackStateChanged so the position timer starts and
        // duration is read for an item that is already playing. It is called both by the init
        // callback and by connect.
        fun onConnected() {
            _isConnected.value = true

            controller?.apply {
                _isPlayerEmpty.value = mediaItemCount == 0
                _metadata.value = mediaMetadata
                _playbackState.value = playbackState
                _mediaID.value = currentMediaItem?.mediaId
                _isPlaying.value = isPlaying
                onIsPlayingChanged(isPlaying)
                onPlaybackStateChanged(playbackState)
            }
        }
    }

    /**
     * Reattaches the listener after disconnect. Before the connection completes, controller is
     * null and this does nothing; the init callback attaches the listener on its own.
     */
    fun connect() {
        controller?.let {
            it.addListener(controllerListener)
            controllerListener.onConnected()
        }
    }

    /**
     * The controller stays alive and the flows keep their last values; only isConnected is reset,
     * and polling stops.
     */
    fun disconnect() {
        log("controller::disconnect")
        controller?.removeListener(controllerListener)
        controllerListener.positionTimer.end()
        _isConnected.value = false
    }

    /**
     * releaseFuture releases the controller once it is connected. Nulling controller afterwards
     * turns every later command into a no-op.
     */
    fun onCleared() {
        log("controller::cleared")
        MediaController.releaseFuture(controllerFuture)
        controllerListener.positionTimer.end()
        controller?.release()
        controller = null
    }

    /**
     * setMediaItem replaces whatever items the player held with this single item, and prepare
     * starts loading it.
     */
    fun addMedia(id: String) {
        val item = MediaItem.Builder().setMediaId(id).build()
        controller?.apply {
            setMediaItem(item)
            prepare()
        }
    }

    fun play() = controller?.play()
    fun pause() = controller?.pause()
    fun setPosition(position: Long) = controller?.apply { seekTo(position) }

    /**
     * seekBack and seekForward move by the increments configured on the session's player.
     */
    fun minus() = controller?.seekBack()
    fun plus() = controller?.seekForward()

    fun setSleepTime(sleepTime: Long) {
        // The duration is passed in milliseconds under SLEEP_TIME_ARG_MS, and the returned result
        // future is ignored. The timer's state comes back only through onExtrasChanged.
        controller?.sendCustomCommand(SessionCommand(PlaybackService.SLEEP_TIME_ACTION_START, bundleOf(PlaybackService.SLEEP_TIME_ARG_MS to sleepTime)), bundleOf())

    }

    fun setBufferSize(bufferSize: Int) {
        controller?.sendCustomCommand(SessionCommand(PlaybackService.ACTION_BUFFER_SIZE, bundleOf(PlaybackService.ARG_BUFFER_SIZE to bufferSize)), bundleOf())

    }

    val isSleepActive: StateFlow<Boolean> get() = _isSleepActive

    fun cancelSleep() {
        controller?.sendCustomCommand(SessionCommand(PlaybackService.SLEEP_TIME_ACTION_STOP, bundleOf()), bundleOf())
    }

    /**
     * Values are written only from session extras in onExtrasChanged; the flow starts at 0 until
     * the service reports a countdown.
     */
    val sleepCountdown: MutableSharedFlow<Long> get() = _sleepContDown

}
