package de.obvolor.data.source.sharedpreferences

/** The app's stored flags and choices. */
interface SharedPreferencesDataSource {

    fun isLoginAlreadyShown(): Boolean
    fun setLoginAsShown()

    /** Index into R.array.backends; 0 until one is chosen. */
    fun getBackendIndex(): Int
    fun setBackendIndex(index: Int)

    fun isAutoplay(): Boolean
    fun setAutoplay(enabled: Boolean)

    /** Enum names; null until chosen. */
    fun getBufferSize(): String?
    fun setBufferSize(name: String)
    fun getSoundQuality(): String?
    fun setSoundQuality(name: String)

    fun isTopicActive(name: String): Boolean
    fun setTopicActive(name: String, isActive: Boolean)

    /** Adds one to the counter [key] and returns its new value. */
    fun countAndGet(key: String): Int
}
