/*
 * Exercises data sources taken from a fresh data Koin against real surroundings: the stub backend
 * over HTTP, the consent SDK driven through its banner dialog, and Robolectric's notification
 * manager. Each test fetches its sources from dataKoin, and tearDown closes that Koin so the
 * sources do not outlive the test.
 */
package de.obvolor.data.source

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Looper
import androidx.core.app.NotificationManagerCompat
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import de.obvolor.data.closeDataKoin
import de.obvolor.data.dataKoin
import org.junit.After
import de.obvolor.data.source.backend.BackendDataSource
import de.obvolor.data.source.device.DeviceDataSource
import de.obvolor.data.source.sharedpreferences.SharedPreferencesDataSource
import de.obvolor.data.source.usercentrics.UsercentricsDataSource
import com.usercentrics.sdk.UsercentricsBanner
import de.obvolor.data.StubBackend
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataSourcesTest {

    private val context: Application = ApplicationProvider.getApplicationContext()

    /**
     * Returns the exception a suspend block throws, and fails the test if none is thrown.
     */
    private fun failure(block: suspend () -> Unit): Throwable =
        runCatching { runBlocking { block() } }.exceptionOrNull() ?: throw AssertionError("no exception")

    @After
    fun tearDown() = closeDataKoin()

    @Test
    fun backendErrorsThrowIOException() {
        StubBackend.ensureRunning()
        val koin = dataKoin()
        val prefs = koin.get<SharedPreferencesDataSource>()
        val backend = koin.get<BackendDataSource>()
        // A missing file throws with a message that starts with the HTTP status, while
        // getAnyStatus returns the body of an error answer instead of throwing.
        assertTrue(failure { backend.get("podcasts/none.json") }.message!!.startsWith("HTTP 404"))
        assertTrue(runBlocking { backend.getAnyStatus("bm/page?site=s") }.contains("error: missing title"))
        // Index 1 selects the second backend, localhost:8766, where no server listens, so the next
        // request fails to connect with an IOException.
        prefs.setBackendIndex(1)
        assertEquals("http://localhost:8766/", backend.baseUrl())
        assertTrue(failure { backend.get("content.json") } is IOException)
    }

    @Test
    fun consentIsNullUntilTheUserChooses() = runBlocking {
        val source = dataKoin().get<UsercentricsDataSource>()
        // Before the user makes any choice, getConsent returns null.
        assertNull(source.getConsent())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var answered: List<Boolean>? = null
        UsercentricsBanner(activity).showFirstLayer { response -> answered = response?.consents?.map { it.status } }
        // Clicking the negative button of the banner's dialog denies every service; idling the
        // main looper lets the callback run and the consent get stored before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false, false), answered)
        // Both services come back denied, in the order listed, matching the two statuses the
        // callback received.
        assertEquals(listOf("uNl9XGnZC" to false, "cE0B0wy4Z" to false), source.getConsent()!!.map { it.templateId to it.status })
    }

    @Test
    fun deviceSourceRules() = runBlocking {
        // ifEmpty runs the block only when no Firebase app exists yet, so the app is initialised
        // once per process.
        FirebaseApp.getApps(context).ifEmpty {
            FirebaseApp.initializeApp(context, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("t").setProjectId("t").build())
        }
        val manager = NotificationManagerCompat.from(context)
        val device = dataKoin().get<DeviceDataSource>()
        // Without Play services the advertising ID can't be read: recorded (release) and null.
        assertNull(device.getAdsIdentifier())
        // An id with no created channel makes areNotificationsEnabled throw a
        // NullPointerException.
        assertTrue(failure { device.areNotificationsEnabled("missing") } is NullPointerException)
        manager.createNotificationChannel(NotificationChannel("on", "on", NotificationManager.IMPORTANCE_DEFAULT))
        // A channel with IMPORTANCE_NONE counts as disabled and one with IMPORTANCE_DEFAULT as
        // enabled.
        manager.createNotificationChannel(NotificationChannel("off", "off", NotificationManager.IMPORTANCE_NONE))
        assertTrue(device.areNotificationsEnabled("on"))
        assertFalse(device.areNotificationsEnabled("off"))
    }
}
