/*
 * Drives TrackingRepositoryImpl with a recording fake measurement source and the real
 * RoomDatasource from the data Koin, so media lookups run against an actual database. Each test
 * seeds podcasts and media, calls logPage, logMedia or isNetId, and then checks either the fake's
 * call list or the message of the thrown exception. The fake's answer field decides the response
 * text of every later call, and setting it to an error text makes the repository throw.
 */
package de.obvolor.data.repository

import android.app.Application
import de.obvolor.data.source.basicMeasurement.BasicMeasurementDataSource
import de.obvolor.data.source.basicMeasurement.BasicMeasurementDataSource.Result
import de.obvolor.data.source.db.MediaEntity
import de.obvolor.data.source.db.PodcastEntity
import de.obvolor.data.closeDataKoin
import de.obvolor.data.dataKoin
import org.junit.After
import de.obvolor.data.source.db.RoomDatasource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrackingRepositoryImplTest {

    /**
     * Records each call as a list headed by a tag (page, media or netid) and followed by the
     * arguments the tests compare; site is not recorded.
     */
    private class FakeMeasurement(var answer: String = "success") : BasicMeasurementDataSource {
        val calls = mutableListOf<List<Any>>()
        /**
         * Every call is recorded, even when the answer is an error, so an empty list proves that
         * nothing was sent at all.
         */
        private fun answer(vararg call: Any) = Result(Result.Response(answer)).also { calls += call.toList() }
        override suspend fun sendBasicMeasurementPage(site: String, pageTitle: String) = answer("page", pageTitle)
        override suspend fun sendBasicMeasurementMedia(site: String, mediaTitle: String, mediaType: String) =
            answer("media", mediaTitle, mediaType)
        override suspend fun sendIsNetId(site: String, enabled: Boolean) = answer("netid", enabled)
    }

    /**
     * Each test instance gets a fresh Koin and with it a fresh database; closeDataKoin in tearDown
     * releases it.
     */
    private val db: RoomDatasource = dataKoin().get()
    private val measurement = FakeMeasurement()
    private val repository = TrackingRepositoryImpl(measurement, db)

    /**
     * The fourth argument, T plus the uid, is what the repository reports as the title in send
     * errors, as the last test checks with T s.
     */
    private fun media(uid: String, type: String, headline: String?, podcastUid: String? = null) =
        MediaEntity(uid, type, headline, "T $uid", "", null, "u", "u", "u", podcastUid, false)

    /**
     * Returns the exception a suspend block throws, and fails the test if the block completes
     * normally.
     */
    private fun failure(block: suspend () -> Unit): Throwable =
        runCatching { runBlocking { block() } }.exceptionOrNull() ?: throw AssertionError("no exception")

    @After
    fun tearDown() = closeDataKoin()

    @Test
    fun pageTitleIsHyphenatedAndAnErrorAnswerThrowsWithTheOriginalTitle() = runBlocking {
        repository.logPage("Morning Show Today")
        // Spaces in a page title become hyphens before sending.
        assertEquals(listOf("page", "Morning-Show-Today"), measurement.calls.single())
        measurement.answer = "error: missing title"
        val e = failure { repository.logPage("Morning Show") }
        // The error message carries the title as passed, still with spaces, followed by the answer
        // text.
        assertTrue(e.message!!, e.message!!.contains("title: Morning Show error: error: missing title"))
    }

    @Test
    fun mediaTitleAndTypeFollowTheMediaKind() = runBlocking {
        db.insertPodcast(PodcastEntity("p", "Tech", "Tech Talk", null))
        db.insertMedia(listOf(
            media("s", "radioStream", "Stadtradio"),
            media("n", "audioNews", "News"),
            media("e", "podcastEpisode", "Ep 1", "p"),
        ))
        repository.logMedia("s")
        repository.logMedia("n")
        repository.logMedia("e")
        // Streams are sent as stream with their headline, and news and episodes as audiofile; an
        // episode joins its podcast's second field and its own headline with a hyphen, so Tech and
        // Ep 1 give Tech-Ep 1, keeping the space that page titles would lose.
        assertEquals(
            listOf(listOf("media", "Stadtradio", "stream"), listOf("media", "News", "audiofile"), listOf("media", "Tech-Ep 1", "audiofile")),
            measurement.calls
        )
    }

    @Test
    fun missingHeadlineUnknownTypeOrUnknownIdThrowBeforeSending() = runBlocking {
        db.insertPodcast(PodcastEntity("p2", null, "No headline", null))
        db.insertMedia(listOf(
            media("s", "radioStream", null),
            media("e", "podcastEpisode", "Ep", "p2"),
            media("v", "video", "Clip"),
        ))
        // Each failure is told apart by its message, except the unknown id, which surfaces as a
        // NoSuchElementException from the lookup.
        assertTrue(failure { repository.logMedia("s") }.message!!.contains("No Title for Basic Measurement for id: s"))
        assertTrue(failure { repository.logMedia("e") }.message!!.contains("podcast title not available for id p2"))
        assertTrue(failure { repository.logMedia("v") }.message!!.contains("unknown media type video"))
        assertTrue(failure { repository.logMedia("nope") } is NoSuchElementException)
        // The fake recorded nothing, so all four cases fail before any measurement is sent.
        assertTrue(measurement.calls.isEmpty())
    }

    @Test
    fun mediaAndNetIdErrorAnswersThrow() = runBlocking {
        db.insertMedia(listOf(media("s", "radioStream", "Stadtradio")))
        measurement.answer = "error: x"
        // The media error names the id and the fourth media field, T s, ahead of the answer text.
        assertTrue(failure { repository.logMedia("s") }.message!!.contains("id: s and title: T s error: error: x"))
        assertTrue(failure { repository.isNetId(true) }.message!!.contains("Net ID did not work error: x"))
    }
}
