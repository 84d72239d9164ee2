package de.obvolor.domain.repositories

import de.obvolor.domain.model.BufferSize
import de.obvolor.domain.model.SoundQuality
import de.obvolor.domain.model.Topic

/** The user's stored choices. */
interface SettingsRepository {

    fun isAutoplay(): Boolean
    fun setAutoplay(enabled: Boolean)

    fun getBufferSize(): BufferSize
    fun setBufferSize(bufferSize: BufferSize)

    fun getSoundQuality(): SoundQuality
    fun setSoundQuality(soundQuality: SoundQuality)

    /** BuildConfig.NEWSCENTER_TOPICS with their stored toggles. */
    fun getTopics(): List<Topic>
    fun setTopic(name: String, isActive: Boolean)

    /** True the first time it is asked, then false. */
    fun shouldShowTopicsInfo(): Boolean

    /** Counts the calls; true only at the REVIEW_AFTER-th. */
    fun shouldShowReview(): Boolean

    companion object {
        const val REVIEW_AFTER = 5
    }
}
