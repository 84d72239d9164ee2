/*
 * Keeps the app's settings in one private preferences file, each value under a fixed key, with
 * topics and counters under keys made from a prefix plus their name. Writes use the core-ktx edit
 * extension, which applies changes asynchronously by default.
 */
package de.obvolor.data.source.sharedpreferences

import android.content.Context
import androidx.core.content.edit

internal class SharedPreferencesDataSourceImpl(context: Context) : SharedPreferencesDataSource {

    private val prefs = context.getSharedPreferences("radio_settings", Context.MODE_PRIVATE)

    override fun isLoginAlreadyShown() = prefs.getBoolean(LOGIN_SHOWN, false)
    override fun setLoginAsShown() = prefs.edit { putBoolean(LOGIN_SHOWN, true) }

    override fun getBackendIndex() = prefs.getInt(BACKEND, 0)
    override fun setBackendIndex(index: Int) = prefs.edit { putInt(BACKEND, index) }

    override fun isAutoplay() = prefs.getBoolean(AUTOPLAY, false)
    override fun setAutoplay(enabled: Boolean) = prefs.edit { putBoolean(AUTOPLAY, enabled) }

    override fun getBufferSize(): String? = prefs.getString(BUFFER_SIZE, null)
    override fun setBufferSize(name: String) = prefs.edit { putString(BUFFER_SIZE, name) }

    override fun getSoundQuality(): String? = prefs.getString(SOUND_QUALITY, null)
    override fun setSoundQuality(name: String) = prefs.edit { putString(SOUND_QUALITY, name) }

    /**
     * A topic named sport lives under topic_sport; a missing key reads as inactive.
     */
    override fun isTopicActive(name: String) = prefs.getBoolean(TOPIC + name, false)
    override fun setTopicActive(name: String, isActive: Boolean) = prefs.edit { putBoolean(TOPIC + name, isActive) }

    /**
     * The stored value lives under count_ plus the key: with nothing stored, the first call
     * returns and stores 1, the next returns 2.
     */
    override fun countAndGet(key: String) =
        (prefs.getInt(COUNT + key, 0) + 1).also { prefs.edit { putInt(COUNT + key, it) } }

    private companion object {
        const val COUNT = "count_"
        const val LOGIN_SHOWN = "login_shown"
        const val BACKEND = "backend_index"
        const val AUTOPLAY = "autoplay"
        const val BUFFER_SIZE = "buffer_size"
        const val SOUND_QUALITY = "sound_quality"
        const val TOPIC = "topic_"
    }
}
