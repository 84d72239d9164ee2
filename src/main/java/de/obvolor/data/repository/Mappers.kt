/*
 * Turns a stored media row into the player model. Only radio streams pick a URL by sound quality,
 * while audio news and episodes use urlMedium; an episode row without podcastUid makes the !!
 * throw NullPointerException.
 */
package de.obvolor.data.repository

import de.obvolor.data.source.db.MediaEntity
import de.obvolor.domain.model.PlayerElement
import de.obvolor.domain.model.SoundQuality

internal fun MediaEntity.toPlayerElement(quality: SoundQuality): PlayerElement = when (type) {
    "radioStream" -> PlayerElement.RadioStream(
        uid, title, subTitle, image,
        when (quality) {
            SoundQuality.LOW -> urlLow
            SoundQuality.MEDIUM -> urlMedium
            SoundQuality.HIGH -> urlHigh
        },
        isRequiredLogin
    )
    "audioNews" -> PlayerElement.AudioNews(uid, title, subTitle, image, urlMedium, isRequiredLogin)
    "podcastEpisode" -> PlayerElement.PodcastEpisode(uid, title, subTitle, image, urlMedium, isRequiredLogin, podcastUid!!)
    else -> throw IllegalStateException("unknown media type $type for id: $uid")
}
