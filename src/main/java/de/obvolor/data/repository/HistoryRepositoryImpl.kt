/*
 * Passes the history through from the database and maps each stored item to a player element,
 * reading the sound quality again on every emission; adding goes straight to the database.
 */
package de.obvolor.data.repository

import de.obvolor.data.source.db.RoomDatasource
import de.obvolor.domain.repositories.HistoryRepository
import de.obvolor.domain.repositories.SettingsRepository
import kotlinx.coroutines.flow.map

internal class HistoryRepositoryImpl(
    private val roomDatasource: RoomDatasource,
    private val settingsRepository: SettingsRepository,
) : HistoryRepository {

    override fun getHistory() = roomDatasource.getHistory().map { list ->
        list.map { it.toPlayerElement(settingsRepository.getSoundQuality()) }
    }

    override suspend fun addToHistory(uid: String) = roomDatasource.addToHistory(uid)
}
