package de.obvolor.domain.repositories

import de.obvolor.domain.model.PlayerElement
import kotlinx.coroutines.flow.Flow

interface FavoritesRepository {

    fun getFavorites(): Flow<List<PlayerElement.RadioStream>>

    fun isFavorite(uid: String): Flow<Boolean>

    /** False (nothing added) when BuildConfig.FAVORITES_LIMIT favourites are kept already. */
    suspend fun addFavorite(uid: String): Boolean

    suspend fun removeFavorite(uid: String)
}
