/*
 * Launches RadioActivity as on a device and drives it through the Compose rule, against the stub
 * backend, the app's own Koin, a bound PlaybackService and, in four tests, faked Play services.
 * waitFor advances the Robolectric main looper in 20 ms steps inside compose.waitUntil, so delayed
 * posts and main-thread coroutines make progress while the condition is polled. Every launched
 * scenario is recorded so that tearDown can close it and then destroy the service; Koin is stopped
 * even if closing fails.
 */
package de.obvolor.radioapplication.features

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.test.core.app.ActivityScenario
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.obvolor.data.StubBackend
import de.obvolor.data.resetComposeKoin
import de.obvolor.data.source.sharedpreferences.SharedPreferencesDataSource
import de.obvolor.radioapplication.PlayServicesHost
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.features.shortcuts.choosebackend.ChooseBackendActivity
import de.obvolor.radioapplication.features.shortcuts.copyfcmtoken.CopyFCMTokenActivity
import de.obvolor.radioapplication.features.workers.basicmeasurements.TrackPageWorker
import de.obvolor.radioapplication.webViewUrl
import java.time.Duration
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The app as RadioApplication starts it, against stubs/backend. */
@RunWith(RobolectricTestRunner::class)
class ShellJobsTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = RuntimeEnvironment.getApplication()
    private val scenarios = mutableListOf<ActivityScenario<*>>()
    private lateinit var service: ServiceController<*>
    /**
     * Reads from the Koin the app itself started, so values set here, such as the backend index,
     * are the ones the running activity sees.
     */
    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    @Before
    fun setUp() {
        StubBackend.ensureRunning()
        resetComposeKoin()
        app.applicationInfo.processName = app.packageName // as on a device: WorkManager runs work only in the default process
        service = bindPlaybackService()
    }

    @After
    fun tearDown() {
        try {
            scenarios.forEach { it.close() }
            service.destroy()
        } finally {
            stopKoin()
        }
    }

    /**
     * The default is a launcher-style ACTION_MAIN start; push tests pass their own intent.
     */
    private fun start(intent: Intent = Intent(app, RadioActivity::class.java).setAction(Intent.ACTION_MAIN)) =
        ActivityScenario.launch<RadioActivity>(intent).also { scenarios += it }

    private fun waitFor(timeout: Long = 30_000, condition: () -> Boolean) =
        compose.waitUntil(timeoutMillis = timeout) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); condition() }

    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Only a dialog that is still showing counts, so an earlier, dismissed dialog does not satisfy
     * a wait.
     */
    private fun dialog() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

    private fun answerConsent(accept: Boolean) {
        // Waits until the positive button reads Accept all, which marks the consent banner as the
        // dialog showing, and only then clicks accept or deny.
        waitFor { dialog()?.getButton(AlertDialog.BUTTON_POSITIVE)?.text == "Accept all" }
        dialog()!!.getButton(if (accept) AlertDialog.BUTTON_POSITIVE else AlertDialog.BUTTON_NEGATIVE).performClick()
    }

    /** Home, after the advertisement page when the backend has one. */
    private fun home() {
        // Either home or the advertisement's Mehr erfahren button can appear first; the button is
        // clicked only when home is not shown yet.
        waitFor { shows("Unsere Sender") || shows("Mehr erfahren") }
        if (!shows("Unsere Sender")) compose.onNodeWithText("Mehr erfahren").performClick()
        waitFor { shows("Unsere Sender") }
    }

    @Test
    fun firstStartAsksConsentAndAppliesIt_laterStartGoesStraightHome() {
        PlayServicesHost.install()
        start()
        answerConsent(accept = false)
        home()
        // Denying in the banner leaves Crashlytics collection off.
        assertFalse(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled)
        scenarios.removeLast().close()

        // The second launch has to reuse the stored consent: no new dialog appears, so the latest
        // dialog is still the first start's banner.
        val consentDialog = ShadowDialog.getLatestDialog()
        start()
        home()
        assertTrue(ShadowDialog.getLatestDialog() === consentDialog)
    }

    @Test
    fun backendDownShowsErrorSnackbarAndRetryLoadsAgain() {
        PlayServicesHost.install()
        get<SharedPreferencesDataSource>().setBackendIndex(1) // nothing listens on 8766
        start()
        // The splash shows its fetch error; switching back to index 0 before Retry lets the reload
        // reach the stub.
        waitFor { shows(app.getString(R.string.splash_error_fetch)) }
        get<SharedPreferencesDataSource>().setBackendIndex(0)
        compose.onNodeWithContentDescription("Retry").performClick()
        answerConsent(accept = true)
        home()
        // Accepting turns Crashlytics collection on, the opposite of the first test.
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled)
    }

    @Test
    fun missingPlayServicesShowTheirErrorDialogAndTheSplashStays() {
        // Without PlayServicesHost.install the availability check fails, so the dialog that
        // appears is the Play services error and home never shows.
        start()
        waitFor { dialog() != null }
        compose.waitForIdle()
        assertFalse(shows("Unsere Sender"))
    }

    /**
     * An intent with a message id and a url extra, as a push notification launch carries.
     */
    private fun push(url: String) = Intent(app, RadioActivity::class.java).setAction(Intent.ACTION_MAIN)
        .putExtra("google.message_id", "0:1").putExtra("url", url)

    @Test
    fun pushLaunchOpensItsUrlInTheAppAfterConsent_orTheFallbackPage() {
        PlayServicesHost.install()
        start(push("news.example/story.html"))
        answerConsent(accept = true)
        waitFor { scenarios.last().webViewUrl() != null }
        // A link without a scheme gets https and appView=true added, and the host appears as the
        // web view's label.
        assertEquals("https://news.example/story.html?appView=true", scenarios.last().webViewUrl())
        assertTrue(shows("news.example"))
        scenarios.removeLast().close()

        // Consent is already stored from the first launch, so no dialog appears, and text that is
        // no link falls back to the breaking-news page.
        start(push("not a link"))
        waitFor { scenarios.last().webViewUrl() != null }
        assertEquals("https://news.example/on-air/breaking-news-app.html?appView=true", scenarios.last().webViewUrl())
    }

    @Test
    fun shortcutsAreAddedAndTheirActivitiesDoTheirJob() {
        PlayServicesHost.install()
        start()
        // Starting the app registers exactly these two dynamic shortcuts, identified by the two
        // activities' tags.
        assertEquals(
            setOf(ChooseBackendActivity.TAG, CopyFCMTokenActivity.TAG),
            ShortcutManagerCompat.getDynamicShortcuts(app).map { it.id }.toSet()
        )
        scenarios.removeLast().close()

        ActivityScenario.launch(ChooseBackendActivity::class.java).also { scenarios += it }
        // The chooser lists the backends by URL; clicking the second one stores index 1.
        compose.onNodeWithText("http://127.0.0.1:8765/").performClick()
        compose.onNodeWithText("http://localhost:8766/").performClick()
        compose.waitForIdle()
        assertEquals(1, get<SharedPreferencesDataSource>().getBackendIndex())

        ActivityScenario.launch(CopyFCMTokenActivity::class.java).also { scenarios += it }
        waitFor { ShadowToast.getLatestToast() != null }
        val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip
        val copied = app.getString(R.string.fcm_token_copied)
        // Without a token the activity reports its absence in a toast instead of copying, so the
        // check accepts either outcome.
        if (ShadowToast.getTextOfLatestToast() == copied) assertTrue(clip!!.getItemAt(0).text.isNotEmpty())
        else assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("FCM-Token nicht verfügbar"))
    }

    @Test
    fun trackPageWorkerLogsThePageAndFailsOnARejectedAnswer() {
        // Needs neither Play services nor a launched activity; the WorkManager comes from the
        // app's Koin.
        val workManager = get<WorkManager>()
        // The stub's log persists across tests and runs, so only the entries appended after this
        // count are examined.
        val before = JSONArray(StubBackend.measurementLog()).length()
        val ok = TrackPageWorker.getRequest("Shell Seite")
        // An empty title is rejected by the stub, which makes this worker fail.
        val rejected = TrackPageWorker.getRequest("")
        workManager.enqueue(listOf(ok, rejected))
        fun state(id: java.util.UUID) = workManager.getWorkInfoById(id).get()!!.state
        waitFor { state(ok.id).isFinished && state(rejected.id).isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, state(ok.id))
        assertEquals(WorkInfo.State.FAILED, state(rejected.id))
        val calls = JSONArray(StubBackend.measurementLog()).let { a -> (before until a.length()).map { a.getJSONObject(it) } }
        // The page title reaches the stub hyphenated, Shell Seite as Shell-Seite, with a success
        // message.
        assertTrue(calls.toString(), calls.any { it.getJSONObject("query").optString("title") == "Shell-Seite" && it.getString("message") == "success" })
    }
}
