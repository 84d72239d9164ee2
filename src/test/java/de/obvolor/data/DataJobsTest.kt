/*
 * Runs the app's real data layer under Robolectric against a local stub backend and checks content
 * loading, remote config features and measurement calls end to end. Each test resolves its objects
 * from the global Koin context started with the application, and Koin is stopped afterwards so the
 * next test can start it again. Expected values are read from the stub's data files or its
 * measurement log.
 */
package de.obvolor.data

import de.obvolor.data.source.sharedpreferences.SharedPreferencesDataSource
import de.obvolor.data.source.firebase.RemoteConfigDataSource
import de.obvolor.domain.model.PlayerElement
import de.obvolor.domain.repositories.FeaturesRepository
import de.obvolor.domain.repositories.FeaturesRepository.Feature
import de.obvolor.domain.model.SoundQuality
import de.obvolor.domain.repositories.SettingsRepository
import de.obvolor.domain.usecases.content.GetMediaByIdUseCase
import de.obvolor.domain.usecases.content.GetTabsUseCase
import de.obvolor.domain.usecases.content.LoadContentUseCase
import de.obvolor.domain.usecases.page.GetPageUseCaseByUid
import de.obvolor.domain.usecases.tracking.LogBasicMeasurementUseCase
import de.obvolor.domain.usecases.tracking.LogBasicMeasurementUseCase.BasicMeasurement
import android.os.Looper
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app (RadioApplication with its Koin modules) against stubs/backend. */
@RunWith(RobolectricTestRunner::class)
class DataJobsTest {

    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    @Before
    fun setUp() {
        StubBackend.ensureRunning()
        // Precondition for every test: the stored backend index starts at 0.
        assertEquals(0, get<SharedPreferencesDataSource>().getBackendIndex())
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun contentComesFromTheStubsDataFiles() = runBlocking {
        // Walks up from the working directory through its parents to the first one holding
        // stubs/backend/data, so the test runs from the module or the project root; if none
        // exists, first() throws.
        val dataDir = generateSequence(File(System.getProperty("user.dir")).absoluteFile) { it.parentFile }
            .map { File(it, "stubs/backend/data") }.first { it.exists() }
        val tabs = JSONObject(File(dataDir, "content.json").readText()).getJSONArray("tabs")
        get<LoadContentUseCase>().execute()
        // The tabs must match the file's titles in the same order.
        assertEquals((0 until tabs.length()).map { tabs.getJSONObject(it).getString("title") }, get<GetTabsUseCase>().execute().map { it.title })

        val podcast = get<GetPageUseCaseByUid>().execute("podcast-1")
        assertEquals(JSONObject(File(dataDir, "podcasts/podcast-1.json").readText()).getString("title"), podcast.title)
        assertTrue(get<GetMediaByIdUseCase>().execute("episode-1") is PlayerElement.PodcastEpisode)

        get<SettingsRepository>().setSoundQuality(SoundQuality.HIGH)
        // With HIGH quality set, station-1 must resolve to the stub's -high audio file.
        assertEquals(StubBackend.URL_BASE + "audio/station-1-high.wav", get<GetMediaByIdUseCase>().execute("station-1").url)
    }

    @Test
    fun featuresComeFromTheRemoteConfigDefaults() {
        // As the splash does it: off the main thread, whose looper Firebase's tasks need.
        val fetch = CoroutineScope(Dispatchers.IO).async { get<RemoteConfigDataSource>().fetchAndActivate() }
        // Robolectric does not run the main looper by itself here, so it is idled every 20 ms to
        // deliver the Firebase callbacks the fetch waits for.
        while (!fetch.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val features = get<FeaturesRepository>()
        assertEquals(listOf(true, true), listOf(features.isFeatureEnabled(Feature.VAST), features.isFeatureEnabled(Feature.FAVORITES)))
    }

    @Test
    fun pageViewAndMediaPlayReachTheMeasurementStub() = runBlocking {
        val log = get<LogBasicMeasurementUseCase>()
        get<LoadContentUseCase>().execute()
        // Only log entries after this count are checked, so calls made while loading content are
        // ignored.
        val before = JSONArray(StubBackend.measurementLog()).length()
        log.execute(BasicMeasurement.Page("Meine Favoriten"))
        log.execute(BasicMeasurement.Media("station-1"))
        // An empty title makes execute throw; only the end of the message is checked.
        val error = runCatching { log.execute(BasicMeasurement.Page("")) }.exceptionOrNull()
        assertTrue(error?.message, error!!.message!!.endsWith("error: error: missing title"))

        val calls = JSONArray(StubBackend.measurementLog()).let { a -> (before until a.length()).map { a.getJSONObject(it) } }
        val mine = calls.map { Triple(it.getString("call"), it.getJSONObject("query"), it.getString("message")) }
            .filter { it.second.optString("title") in setOf("Meine-Favoriten", "Stadtradio", "") }
        // An empty type leaves two spaces in the page lines, and the empty-title call is logged
        // with an empty title.
        assertEquals(
            listOf("page Meine-Favoriten  success", "media Stadtradio stream success", "page   error: missing title"),
            mine.map { (call, q, message) -> "$call ${q.optString("title")} ${q.optString("type")} $message" }
        )
    }
}
