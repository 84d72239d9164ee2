/*
 * Sends usage events to Firebase Analytics and page and media views to Basic Measurement. Firebase
 * logging returns nothing. The Basic Measurement calls suspend and throw whenever the response
 * message is not "success", so callers must handle failures. Media titles and types come from
 * records that are looked up by id in the Room source.
 */
package de.obvolor.data.repository

import androidx.core.os.bundleOf
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import de.obvolor.data.source.basicMeasurement.BasicMeasurementDataSource
import de.obvolor.data.source.db.RoomDatasource
import de.obvolor.domain.repositories.TrackingRepository

class TrackingRepositoryImpl(
    private val basicMeasurementDataSource: BasicMeasurementDataSource,
    private val roomDatasource: RoomDatasource,
) : TrackingRepository {

    override fun logFirebaseEvent(event: TrackingRepository.FirebaseEvents) {
        val firebaseAnalytics = Firebase.analytics
        when (event) {
            is TrackingRepository.FirebaseEvents.LoadMedia -> {
                // Titles are cut to their first 34 characters, so a 40-character title loses its
                // last 6; shorter titles pass unchanged.
                firebaseAnalytics.logEvent("loadMedia", bundleOf("title" to event.title.take(34),"type" to event.type))
            }
            is TrackingRepository.FirebaseEvents.OpenMenu -> {
                firebaseAnalytics.logEvent("openMenu", bundleOf())
            }
            is TrackingRepository.FirebaseEvents.OpenMenuPage -> {
                firebaseAnalytics.logEvent("openMenuPage", bundleOf("title" to event.title.take(34)))
            }
            else -> {
            }
        }
    }

    override suspend fun logPage(title: String) {
        // Spaces become hyphens, so "Top News" is sent as "Top-News".
        val titleForBM = title.replace(" ", "-")

        val result =
            basicMeasurementDataSource.sendBasicMeasurementPage(
                site = "YOUR_SITE_ID",
                pageTitle = titleForBM
            )

        // Any message other than exactly "success" counts as a failure and is rethrown with the
        // original title.
        if (result.response.message != "success") {
            throw Exception("Basic Measurement Logging did not work for page with title: $title error: ${result.response.message}")
        }
    }

    override suspend fun logMedia(id: String) {
        val mediaElement = roomDatasource.getMediaById(id)

        // Streams and news use their own headline. An episode is sent as podcast headline, hyphen,
        // episode headline, so "Talk" and "Ep 1" give "Talk-Ep 1". A missing headline or an
        // unknown type throws before anything is sent.
        val title = when (mediaElement.type) {
            "radioStream",
            "audioNews" ->
                mediaElement.headline?:throw Exception("No Title for Basic Measurement for id: ${mediaElement.uid}")

            "podcastEpisode" -> {
                // This extra lookup happens only for episodes, to fetch the parent podcast's
                // headline.
                val podcast = roomDatasource.getPodcastByEpisodeId(id)
                "${podcast.headline?:throw Exception("podcast title not available for id ${podcast.uid}")}-${mediaElement.headline?:throw Exception("No Title for Basic Measurement for id: ${mediaElement.uid}")}"
            }
            else -> throw Exception("unknown media type ${mediaElement.type} for Basic Measurement for id: ${mediaElement.uid}")
        }

        // Maps the stored type to the measurement media type: streams become "stream", and news
        // and episodes become "audiofile".
        val type = when (mediaElement.type) {
            "radioStream" -> "stream"
            "audioNews",
            "podcastEpisode" -> "audiofile"
            else -> throw Exception("unknown media type ${mediaElement.type} for Basic Measurement for id: ${mediaElement.uid}")
        }

        val result = basicMeasurementDataSource.sendBasicMeasurementMedia(
            site = "YOUR_SITE_ID",
            mediaTitle = title,
            mediaType = type,
        )

        if (result.response.message != "success") {
            throw Exception("Basic Measurement Logging did not work for media with id: $id and title: ${mediaElement.title} error: ${result.response.message}")
        }
    }

    /**
     * Reports the enabled flag for the site, and throws when the response message is not
     * "success".
     */
    override suspend fun isNetId(enabled: Boolean) {
        val result = basicMeasurementDataSource.sendIsNetId("YOUR_SITE_ID", enabled)

        if (result.response.message != "success") {
            throw Exception("Basic Measurement Net ID did not work ${result.response.message}")
        }
    }
}
