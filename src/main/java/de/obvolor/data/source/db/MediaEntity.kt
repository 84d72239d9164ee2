package de.obvolor.data.source.db

/**
 * A stored media element. type is "radioStream", "audioNews" or "podcastEpisode"; headline is the
 * name measurement reports. Files carry the same URL in all three url fields.
 */
data class MediaEntity(
    val uid: String,
    val type: String,
    val headline: String?,
    val title: String,
    val subTitle: String,
    val image: String?,
    val urlLow: String,
    val urlMedium: String,
    val urlHigh: String,
    val podcastUid: String?,
    val isRequiredLogin: Boolean,
)

data class PodcastEntity(val uid: String, val headline: String?, val title: String, val image: String?)
