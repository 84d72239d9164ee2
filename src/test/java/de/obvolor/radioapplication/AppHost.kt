package de.obvolor.radioapplication

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.test.core.app.ActivityScenario
import de.obvolor.data.StubBackend
import de.obvolor.data.resetComposeKoin
import de.obvolor.domain.BuildConfig
import de.obvolor.radioapplication.features.bindPlaybackService
import de.obvolor.radioapplication.features.services.player.PlaybackService
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** A returning user's start: stub backend up, Play services present, consent given earlier, the player service bindable. */
internal fun returningUser(): ServiceController<PlaybackService> {
    resetComposeKoin()
    StubBackend.ensureRunning()
    PlayServicesHost.install()
    RuntimeEnvironment.getApplication().getSharedPreferences("usercentrics_" + BuildConfig.USERCENTRICS_ID, Context.MODE_PRIVATE)
        .edit().putBoolean("status", true).commit()
    return bindPlaybackService()
}

/** The URL the web view of the scenario's activity loaded last; null without a web view. */
internal fun ActivityScenario<*>.webViewUrl(): String? {
    var url: String? = null
    fun find(v: View): WebView? = v as? WebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    onActivity { a -> url = find(a.window.decorView)?.let { shadowOf(it).lastLoadedUrl } }
    return url
}
