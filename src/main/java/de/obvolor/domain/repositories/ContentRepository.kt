package de.obvolor.domain.repositories

import de.obvolor.domain.model.AdvertisementPage
import de.obvolor.domain.model.PlayerElement
import de.obvolor.domain.model.PodcastPage
import de.obvolor.domain.model.SettingsElement
import de.obvolor.domain.model.TabElement

/**
 * The app's content from the backend chosen in the settings. loadContent fetches it (and keeps its
 * media for the player, favourites, history and tracking); the getters read what it loaded and
 * throw (IllegalStateException) before a successful load. Network errors throw IOException.
 */
interface ContentRepository {

    suspend fun loadContent()

    suspend fun getTabs(): List<TabElement>

    suspend fun getAdvertisementPage(): AdvertisementPage?

    suspend fun getSettingsLinks(): List<SettingsElement.ArrowLinkUrl>

    /** Fetches the podcast with its episodes. */
    suspend fun getPodcastPage(uid: String): PodcastPage

    /** A stored media element with its URL for the chosen SoundQuality; throws when unknown. */
    suspend fun getMedia(uid: String): PlayerElement
}
