/*
 * Describes media ready to play: the fields a page element shows plus the url handed to the
 * player. ContentRepository.getMedia returns it, and PlaybackService turns it into a MediaItem.
 */
package de.obvolor.domain.model

/**
 * Media the player can load by uid; url is the address to play (for streams the variant of the
 * chosen SoundQuality).
 */
sealed class PlayerElement {
    abstract val uid: String
    abstract val title: String
    abstract val subTitle: String
    abstract val image: String?
    abstract val url: String
    abstract val isRequiredLogin: Boolean

    /**
     * The only kind favourites return and the kind autoplay picks from the history.
     */
    data class RadioStream(
        override val uid: String,
        override val title: String,
        override val subTitle: String,
        override val image: String?,
        override val url: String,
        override val isRequiredLogin: Boolean,
    ) : PlayerElement()

    data class AudioNews(
        override val uid: String,
        override val title: String,
        override val subTitle: String,
        override val image: String?,
        override val url: String,
        override val isRequiredLogin: Boolean,
    ) : PlayerElement()

    /**
     * Adds podcastUid; PlaybackService tracks this kind as podcastEpisode.
     */
    data class PodcastEpisode(
        override val uid: String,
        override val title: String,
        override val subTitle: String,
        override val image: String?,
        override val url: String,
        override val isRequiredLogin: Boolean,
        val podcastUid: String,
    ) : PlayerElement()
}
