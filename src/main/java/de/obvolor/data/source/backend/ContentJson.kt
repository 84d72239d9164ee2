package de.obvolor.data.source.backend

/**
 * The backend's JSON (Gson; every field may be missing). content.json holds the tabs, the optional
 * advertisement page and the settings links; podcasts/<uid>.json holds one podcast. Paths are
 * relative to the backend's base URL.
 */
data class ContentJson(
    val tabs: List<TabJson>?,
    val advertisement: AdvertisementJson?,
    val links: List<LinkJson>?,
)

data class TabJson(val title: String?, val icon: String?, val elements: List<ElementJson>?)

/**
 * type: slider (title, subTitle, shape, maxElements, items), radioStream (streams per SoundQuality
 * name), audioNews (url), podcast, internalLink / externalLink (url), event (url, category, start,
 * end in epoch ms, city). headline is the name measurement reports (default: title).
 */
data class ElementJson(
    val type: String?,
    val uid: String?,
    val title: String?,
    val subTitle: String?,
    val headline: String?,
    val image: String?,
    val login: Boolean?,
    val url: String?,
    val streams: Map<String, String>?,
    val shape: String?,
    val maxElements: Int?,
    val items: List<ElementJson>?,
    val category: String?,
    val start: Long?,
    val end: Long?,
    val city: String?,
)

data class AdvertisementJson(
    val title: String?,
    val subTitle: String?,
    val image: String?,
    val shape: String?,
    val button: String?,
    val url: String?,
)

data class LinkJson(val title: String?, val subTitle: String?, val url: String?, val external: Boolean?)

data class PodcastJson(
    val uid: String?,
    val title: String?,
    val headline: String?,
    val image: String?,
    val episodes: List<EpisodeJson>?,
)

data class EpisodeJson(
    val uid: String?,
    val title: String?,
    val subTitle: String?,
    val headline: String?,
    val url: String?,
    val login: Boolean?,
)
