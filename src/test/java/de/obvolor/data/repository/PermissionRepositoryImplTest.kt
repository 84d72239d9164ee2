/*
 * Checks PermissionRepositoryImpl against a hand-written UsercentricsDataSource whose getConsent
 * returns whatever the stored field holds at call time, so each test sets its consents before
 * calling the repository. The repository's effect is read back through the Crashlytics collection
 * flag, which is why a Firebase app must exist before each test.
 */
package de.obvolor.data.repository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.usercentrics.sdk.UsercentricsServiceConsent
import de.obvolor.data.source.usercentrics.UsercentricsDataSource
import de.obvolor.domain.model.Permission
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionRepositoryImplTest {

    /**
     * Null stands for no saved consent, the case the first test relies on.
     */
    private var stored: List<UsercentricsServiceConsent>? = null
    private val repository = PermissionRepositoryImpl(object : UsercentricsDataSource {
        override suspend fun getConsent() = stored
    })

    @Before
    fun setUp() {
        val context: Application = ApplicationProvider.getApplicationContext()
        // The getApps check keeps the default app from being initialised twice when several tests
        // share one process.
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(
            context,
            FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("test").setProjectId("test").build()
        )
    }

    @Test
    fun noStoredConsentMeansCollectIt() = runBlocking {
        assertTrue(repository.shouldCollectConsent())
    }

    @Test
    fun storedConsentIsAppliedAndTheLastEntryOfAServiceWins() = runBlocking {
        // Two entries share a template ID, first true and then false; the collection flag staying
        // off below shows that the later, false one took effect.
        stored = listOf(UsercentricsServiceConsent("cE0B0wy4Z", true), UsercentricsServiceConsent("cE0B0wy4Z", false),
            UsercentricsServiceConsent("uNl9XGnZC", true), UsercentricsServiceConsent("other", true))
        assertFalse(repository.shouldCollectConsent())
        assertFalse(Firebase.crashlytics.isCrashlyticsCollectionEnabled)
        // setServiceConsents applies a fresh grant directly, without going through getConsent, and
        // turns collection on.
        repository.setServiceConsents(listOf(UsercentricsServiceConsent("cE0B0wy4Z", true)))
        assertTrue(Firebase.crashlytics.isCrashlyticsCollectionEnabled)
    }

    @Test
    fun isVendorEnabledThrowsForEveryPermission() {
        // runBlocking sits inside runCatching so the exception from the suspend call is captured
        // as a result instead of failing the test.
        val e = runCatching { runBlocking { repository.isVendorEnabled(Permission.PermissionType.GOOGLE_FIREBASE) } }
        assertEquals("permission not found: GOOGLE_FIREBASE", e.exceptionOrNull()?.message)
    }
}
