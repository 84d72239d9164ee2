package de.obvolor.data.source.db

import kotlinx.coroutines.flow.Flow

/** The app's database: media and podcasts from the backend, favourites and history. */
interface RoomDatasource {

    /** Throws NoSuchElementException for an unknown id. */
    suspend fun getMediaById(id: String): MediaEntity

    /** The podcast an episode belongs to; throws NoSuchElementException when unknown. */
    suspend fun getPodcastByEpisodeId(id: String): PodcastEntity

    suspend fun insertMedia(media: List<MediaEntity>)

    suspend fun insertPodcast(podcast: PodcastEntity)

    fun getFavorites(): Flow<List<MediaEntity>>

    fun isFavorite(uid: String): Flow<Boolean>

    suspend fun countFavorites(): Int

    suspend fun addFavorite(uid: String)

    suspend fun removeFavorite(uid: String)

    /** Newest first. */
    fun getHistory(): Flow<List<MediaEntity>>

    suspend fun addToHistory(uid: String)
}
