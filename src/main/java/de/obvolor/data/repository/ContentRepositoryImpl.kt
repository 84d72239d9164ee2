/*
 * Builds the app's page model from the backend's JSON and keeps it in memory, while copying every
 * playable item into the database so it can later be looked up by uid. loadContent fetches
 * content.json, turns tabs, elements, the advertisement and the links into domain objects,
 * resolves every relative path against the backend base URL, and then stores the result in one
 * field. getTabs, getAdvertisementPage and getSettingsLinks trigger that load on first use.
 * getPodcastPage fetches one podcast on every call and stores its episodes, and getMedia reads a
 * stored item back with the stream for the current sound quality. A missing required field throws
 * IllegalStateException.
 */
package de.obvolor.data.repository

import com.google.gson.Gson
import de.obvolor.data.source.backend.BackendDataSource
import de.obvolor.data.source.backend.ContentJson
import de.obvolor.data.source.backend.ElementJson
import de.obvolor.data.source.backend.PodcastJson
import de.obvolor.data.source.db.MediaEntity
import de.obvolor.data.source.db.PodcastEntity
import de.obvolor.data.source.db.RoomDatasource
import de.obvolor.domain.model.AdvertisementPage
import de.obvolor.domain.model.Page
import de.obvolor.domain.model.PageElement
import de.obvolor.domain.model.PageElement.Element
import de.obvolor.domain.model.PlayerElement
import de.obvolor.domain.model.PodcastElement
import de.obvolor.domain.model.PodcastPage
import de.obvolor.domain.model.SettingsElement
import de.obvolor.domain.model.TabElement
import de.obvolor.domain.repositories.ContentRepository
import de.obvolor.domain.repositories.SettingsRepository
import java.net.URL

internal class ContentRepositoryImpl(
    private val backendDataSource: BackendDataSource,
    private val roomDatasource: RoomDatasource,
    private val settingsRepository: SettingsRepository,
) : ContentRepository {

    private class Content(
        val tabs: List<TabElement>,
        val advertisement: AdvertisementPage?,
        val links: List<SettingsElement.ArrowLinkUrl>,
    )

    /**
     * Volatile, so a Content written by loadContent on one thread is seen by readers on another;
     * it stays null until a load succeeds and is replaced as a whole on each reload.
     */
    @Volatile
    private var content: Content? = null

    override suspend fun loadContent() {
        val base = backendDataSource.baseUrl()
        val json = Gson().fromJson(backendDataSource.get("content.json"), ContentJson::class.java)
        val media = mutableListOf<MediaEntity>()
        // A tab without a title, icon or elements throws here, before any media is written or the
        // cached content changes.
        val tabs = need(json.tabs, "tabs").map { tab ->
            TabElement(
                need(tab.title, "tab title"),
                abs(base, need(tab.icon, "tab icon")),
                Page(need(tab.elements, "tab elements").map { it.toPageElement(base, media) }))
        }
        // Media is written before content is set, so every element handed out by getTabs already
        // has its row for getMedia.
        roomDatasource.insertMedia(media)
        content = Content(
            tabs = tabs,
            advertisement = json.advertisement?.let {
                // The title is required, image and url are resolved against base, and a missing
                // shape becomes RECTANGLE.
                AdvertisementPage(
                    need(it.title, "advertisement title"), it.subTitle, it.image?.let { i -> abs(base, i) },
                    shape(it.shape), it.button, it.url?.let { u -> abs(base, u) }
                )
            },
            links = json.links.orEmpty().map {
                // external is true only for an explicit true; both null and false give an internal
                // link.
                SettingsElement.ArrowLinkUrl(need(it.title, "link title"), it.subTitle, abs(base, need(it.url, "link url")), it.external == true)
            },
        )
    }

    /**
     * When nothing is cached yet, this loads first and then reads the field. A failing load passes
     * its exception on and leaves content null, so the next call tries again.
     */
    private suspend fun content(): Content = content ?: loadContent().let { content!! }

    override suspend fun getTabs() = content().tabs

    override suspend fun getAdvertisementPage() = content().advertisement

    override suspend fun getSettingsLinks() = content().links

    override suspend fun getPodcastPage(uid: String): PodcastPage {
        val base = backendDataSource.baseUrl()
        val json = Gson().fromJson(backendDataSource.get("podcasts/$uid.json"), PodcastJson::class.java)
        val title = need(json.title, "podcast title")
        val image = json.image?.let { abs(base, it) }
        // The podcast row falls back to the title when there is no headline.
        roomDatasource.insertPodcast(PodcastEntity(uid, json.headline ?: title, title, image))
        val episodes = need(json.episodes, "episodes").map { e ->
            val url = abs(base, need(e.url, "episode url"))
            // An episode is one file, so its resolved url fills all three quality slots; it
            // carries the podcast uid, which the mapper needs to build a PodcastEpisode.
            MediaEntity(
                need(e.uid, "episode uid"), "podcastEpisode", e.headline ?: e.title, need(e.title, "episode title"),
                e.subTitle.orEmpty(), image, url, url, url, uid, e.login == true
            )
        }
        roomDatasource.insertMedia(episodes)
        // The page starts with the podcast image, which may be null, followed by one entry per
        // episode in JSON order.
        return PodcastPage(
            title,
            listOf(PodcastElement.Image(image)) +
                    episodes.map { PodcastElement.Episode(it.uid, it.title, it.subTitle, it.isRequiredLogin) }
        )
    }

    /**
     * Throws NoSuchElementException for a uid that no load has stored; the sound quality is read
     * at the time of the call.
     */
    override suspend fun getMedia(uid: String): PlayerElement =
        roomDatasource.getMediaById(uid).toPlayerElement(settingsRepository.getSoundQuality())

    /**
     * Sliders are handled first because they need no uid or title; their items share the same
     * media list, so streams nested in a slider are stored too.
     */
    private fun ElementJson.toPageElement(base: String, media: MutableList<MediaEntity>): PageElement {
        if (type == "slider") {
            return PageElement.Slider(
                title, subTitle,
                need(items, "slider items").map { it.toPageElement(base, media) as Element },
                maxElements, shape(shape)
            )
        }
        val uid = need(this.uid, "uid")
        val title = need(this.title, "title of $uid")
        val subTitle = this.subTitle.orEmpty()
        val image = this.image?.let { abs(base, it) }
        val login = this.login == true
        return when (type) {
            "radioStream" -> {
                val streams = need(streams, "streams of $uid")
                // Each of LOW, MEDIUM and HIGH must be present in streams; a missing key throws
                // and names both the quality and the uid.
                fun stream(q: String) = abs(base, need(streams[q], "$q stream of $uid"))
                media += MediaEntity(uid, "radioStream", headline ?: title, title, subTitle, image,
                    stream("LOW"), stream("MEDIUM"), stream("HIGH"), null, login)
                Element.RadioStream(uid, title, subTitle, image, login)
            }
            "audioNews" -> {
                // Audio news is a single file, so the same URL fills all three quality slots.
                val url = abs(base, need(this.url, "url of $uid"))
                media += MediaEntity(uid, "audioNews", headline ?: title, title, subTitle, image, url, url, url, null, login)
                Element.AudioNews(uid, title, subTitle, image, login)
            }
            "podcast" -> Element.Podcast(uid, title, subTitle, image, login)
            "internalLink" -> Element.Link.Internal(uid, title, subTitle, image, login, abs(base, need(url, "url of $uid")))
            "externalLink" -> Element.Link.External(uid, title, subTitle, image, login, abs(base, need(url, "url of $uid")))
            "event" -> Element.Link.Event(
                uid, title, subTitle, need(image, "image of $uid"), login, abs(base, need(url, "url of $uid")),
                category.orEmpty(), need(start, "start of $uid"), need(end, "end of $uid"), city.orEmpty()
            )
            else -> throw IllegalStateException("unknown element type $type of $uid")
        }
    }

    /**
     * An unknown shape name makes valueOf throw IllegalArgumentException.
     */
    private fun shape(name: String?) =
        if (name == null) PageElement.ShapeType.RECTANGLE else PageElement.ShapeType.valueOf(name)

    /**
     * Resolves like a browser link: a base ending in api/ plus img/a.png gives .../api/img/a.png,
     * a path starting with / replaces the base's path, and a full URL replaces the base entirely.
     */
    private fun abs(base: String, path: String) = URL(URL(base), path).toString()

    private fun <T : Any> need(value: T?, what: String): T =
        value ?: throw IllegalStateException("backend content without $what")
}
