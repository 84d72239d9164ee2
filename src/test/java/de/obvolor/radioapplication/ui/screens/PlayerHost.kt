package de.obvolor.radioapplication.ui.screens

import android.content.ComponentName
import android.content.Intent
import androidx.media3.session.MediaSessionService
import de.obvolor.radioapplication.features.services.player.PlaybackService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** Lets PlayerController's MediaController bind to a created PlaybackService; release() ends its session. */
object PlayerHost {
    private var controller: ServiceController<PlaybackService>? = null

    fun release() {
        controller?.destroy()
        controller = null
    }

    fun bind() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(PlaybackService::class.java).create().also { controller = it }.get()
        val intent = Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, PlaybackService::class.java.name)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(app, PlaybackService::class.java), service.onBind(intent)
        )
    }
}
