/*
 * Maps stored preference strings and counters to typed settings, supplying defaults when nothing
 * is stored.
 */
package de.obvolor.data.repository

import de.obvolor.data.source.sharedpreferences.SharedPreferencesDataSource
import de.obvolor.domain.BuildConfig
import de.obvolor.domain.model.BufferSize
import de.obvolor.domain.model.SoundQuality
import de.obvolor.domain.model.Topic
import de.obvolor.domain.repositories.SettingsRepository

internal class SettingsRepositoryImpl(
    private val sharedPreferencesDataSource: SharedPreferencesDataSource,
) : SettingsRepository {

    override fun isAutoplay() = sharedPreferencesDataSource.isAutoplay()
    override fun setAutoplay(enabled: Boolean) = sharedPreferencesDataSource.setAutoplay(enabled)

    /**
     * An unset value gives REGULAR, and a stored name that matches no BufferSize makes valueOf
     * throw IllegalArgumentException.
     */
    override fun getBufferSize() =
        sharedPreferencesDataSource.getBufferSize()?.let { BufferSize.valueOf(it) } ?: BufferSize.REGULAR
    override fun setBufferSize(bufferSize: BufferSize) = sharedPreferencesDataSource.setBufferSize(bufferSize.name)

    override fun getSoundQuality() =
        sharedPreferencesDataSource.getSoundQuality()?.let { SoundQuality.valueOf(it) } ?: SoundQuality.MEDIUM
    override fun setSoundQuality(soundQuality: SoundQuality) = sharedPreferencesDataSource.setSoundQuality(soundQuality.name)

    /**
     * Topics come from the build's fixed list, each with its stored flag, so a stored flag for a
     * name outside that list is never reported.
     */
    override fun getTopics() = BuildConfig.NEWSCENTER_TOPICS.map { Topic(it, sharedPreferencesDataSource.isTopicActive(it)) }
    override fun setTopic(name: String, isActive: Boolean) = sharedPreferencesDataSource.setTopicActive(name, isActive)

    /**
     * Every call increments the counter, so this is true only on the very first call.
     */
    override fun shouldShowTopicsInfo() =
        sharedPreferencesDataSource.countAndGet(TOPICS_INFO) == 1

    /**
     * True only on the call whose count equals REVIEW_AFTER: with a value of 5, calls one to four
     * and six onward return false.
     */
    override fun shouldShowReview() =
        sharedPreferencesDataSource.countAndGet(REVIEW) == SettingsRepository.REVIEW_AFTER

    private companion object {
        const val TOPICS_INFO = "topics_info"
        const val REVIEW = "review"
    }
}
