package de.obvolor.data.source.backend

/**
 * HTTP GET against the backend chosen in the settings (R.array.backends at the stored index).
 */
interface BackendDataSource {

    /** The chosen backend's base URL, ending in '/'. */
    fun baseUrl(): String

    /** The body of `baseUrl() + path`; IOException when unreachable or not 2xx. */
    suspend fun get(path: String): String

    /** The body whatever the status code (the error body for 4xx/5xx); IOException when unreachable. */
    suspend fun getAnyStatus(path: String): String
}
