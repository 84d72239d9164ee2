/*
 * Keeps played media by uid and exposes the list as a flow; PlaybackService adds every item a
 * controller loads.
 */
package de.obvolor.domain.repositories

import de.obvolor.domain.model.PlayerElement
import kotlinx.coroutines.flow.Flow

interface HistoryRepository {

    /** Played media, newest first. */
    fun getHistory(): Flow<List<PlayerElement>>

    suspend fun addToHistory(uid: String)
}
