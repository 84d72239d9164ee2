// Stands in for the VAST ad service (not served here): no ad server; asked for an ad, it shows a placeholder image ad for AD_DURATION_MS.
package de.obvolor.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.media3.common.Player
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.features.services.player.AdListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AdService(private val context: Context) {
    var listener: AdListener? = null

    /** The video ad's player; the stand-in has no video ads. */
    val player: StateFlow<Player?> = MutableStateFlow(null)
    val image = MutableStateFlow<View?>(null)

    private val handler = Handler(Looper.getMainLooper())
    private val end = Runnable {
        image.value = null
        listener?.onAdEnded()
    }

    /** Main thread only. */
    fun requestAd() {
        handler.removeCallbacks(end)
        image.value = ImageView(context).apply { setImageResource(R.drawable.fallback_2x1) }
        listener?.onAdStarted(AdListener.AdType.IMAGE)
        handler.postDelayed(end, AD_DURATION_MS)
    }

    companion object {
        const val AD_DURATION_MS = 10_000L
    }
}
