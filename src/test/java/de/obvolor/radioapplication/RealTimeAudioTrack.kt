package de.obvolor.radioapplication

import android.media.AudioTrack
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAudioTrack

/**
 * Robolectric's AudioTrack has played each byte the moment it is written, so the player reads its whole buffer
 * ahead at once and then waits as if buffering; this one plays them at the sample rate on Robolectric's clock.
 */
@Implements(AudioTrack::class)
class RealTimeAudioTrack : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack
    private var played = 0L
    private var playingSince = -1L

    private fun head(): Long {
        val running = if (playingSince < 0) 0 else (SystemClock.uptimeMillis() - playingSince) * track.sampleRate / 1000
        return minOf(super.getPlaybackHeadPosition().toLong(), played + running)
    }

    @Implementation
    override fun play() {
        super.play()
        played = head()
        playingSince = SystemClock.uptimeMillis()
    }

    @Implementation
    fun pause() {
        played = head()
        playingSince = -1
        Shadow.directlyOn<Any, AudioTrack>(track, AudioTrack::class.java, "pause")
    }

    @Implementation
    override fun getPlaybackHeadPosition(): Int = head().toInt()
}
