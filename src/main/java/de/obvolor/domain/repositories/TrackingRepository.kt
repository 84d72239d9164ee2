/*
 * Analytics entry point: typed Firebase events plus page, media and isNetId calls. PlaybackService
 * sends LoadMedia for each media item it resolves.
 */
package de.obvolor.domain.repositories

interface TrackingRepository {

    sealed class FirebaseEvents {
        /** type is the media kind, e.g. "radioStream". */
        data class LoadMedia(val title: String, val type: String) : FirebaseEvents()
        data object OpenMenu : FirebaseEvents()
        data class OpenMenuPage(val title: String) : FirebaseEvents()
    }

    fun logFirebaseEvent(event: FirebaseEvents)

    suspend fun logPage(title: String)

    suspend fun logMedia(id: String)

    suspend fun isNetId(enabled: Boolean)
}
