/*
 * Creates a PlaybackService with Robolectric and registers its binder for the media session
 * service intent, so that a bind to that intent from app code is answered by this very instance.
 * The caller keeps the returned controller to destroy the service.
 */
package de.obvolor.radioapplication.features

import android.content.ComponentName
import android.content.Intent
import androidx.media3.session.MediaSessionService
import de.obvolor.radioapplication.features.services.player.PlaybackService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** Lets the PlayerController of RadioActivity's scope bind to a running PlaybackService; destroy it after the test. */
internal fun bindPlaybackService(): ServiceController<PlaybackService> {
    val app = RuntimeEnvironment.getApplication()
    val controller = Robolectric.buildService(PlaybackService::class.java).create()
    val service = controller.get()
    // A bind request is matched against this intent, so both the session service action and the
    // class name have to be set.
    val intent = Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, PlaybackService::class.java.name)
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, PlaybackService::class.java), service.onBind(intent))
    return controller
}
