/*
 * Exposes the stored favourites as player elements and caps how many can be added. getFavorites
 * maps each row with the current sound quality and keeps only radio streams.
 */
package de.obvolor.data.repository

import de.obvolor.data.source.db.RoomDatasource
import de.obvolor.domain.BuildConfig
import de.obvolor.domain.model.PlayerElement
import de.obvolor.domain.repositories.FavoritesRepository
import de.obvolor.domain.repositories.SettingsRepository
import kotlinx.coroutines.flow.map

internal class FavoritesRepositoryImpl(
    private val roomDatasource: RoomDatasource,
    private val settingsRepository: SettingsRepository,
) : FavoritesRepository {

    override fun getFavorites() = roomDatasource.getFavorites().map { list ->
        list.map { it.toPlayerElement(settingsRepository.getSoundQuality()) }.filterIsInstance<PlayerElement.RadioStream>()
    }

    override fun isFavorite(uid: String) = roomDatasource.isFavorite(uid)

    override suspend fun addFavorite(uid: String): Boolean {
        // At the limit this returns false and writes nothing; below it, adding a uid that is
        // already a favourite still returns true, because the insert ignores duplicates.
        if (roomDatasource.countFavorites() >= BuildConfig.FAVORITES_LIMIT) return false
        roomDatasource.addFavorite(uid)
        return true
    }

    override suspend fun removeFavorite(uid: String) = roomDatasource.removeFavorite(uid)
}
