package de.obvolor.radioapplication.features.services.player

import android.os.Handler
import android.os.Looper

/** Runs a block on the main thread at once and then every second until end(). */
class CallEverySecond {
    private val handler = Handler(Looper.getMainLooper())
    private var block: (() -> Unit)? = null
    private val tick: Runnable = object : Runnable {
        override fun run() {
            block?.invoke()
            handler.postDelayed(this, 1000L)
        }
    }

    /** Replaces a running block, so at most one timer runs. */
    fun start(block: () -> Unit) {
        end()
        this.block = block
        handler.post(tick)
    }

    fun end() {
        handler.removeCallbacks(tick)
        block = null
    }
}
