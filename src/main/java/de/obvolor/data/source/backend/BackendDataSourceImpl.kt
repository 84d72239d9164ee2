/*
 * Runs blocking HTTP GETs on the IO dispatcher against the base URL picked from a resource array
 * by the stored backend index.
 */
package de.obvolor.data.source.backend

import android.content.Context
import de.obvolor.data.source.sharedpreferences.SharedPreferencesDataSource
import de.obvolor.radioapplication.R
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class BackendDataSourceImpl(
    private val context: Context,
    private val sharedPreferencesDataSource: SharedPreferencesDataSource,
) : BackendDataSource {

    /**
     * An index outside the array throws ArrayIndexOutOfBoundsException.
     */
    override fun baseUrl(): String =
        context.resources.getStringArray(R.array.backends)[sharedPreferencesDataSource.getBackendIndex()]

    override suspend fun get(path: String) = request(path, true)

    override suspend fun getAnyStatus(path: String) = request(path, false)

    private suspend fun request(path: String, needsSuccess: Boolean): String = withContext(Dispatchers.IO) {
        // The path is resolved relative to the base, so content.json on a base ending in '/' lands
        // under the base's path.
        val url = URL(URL(baseUrl()), path)
        val connection = url.openConnection() as HttpURLConnection
        connection.connectTimeout = 10_000
        connection.readTimeout = 10_000
        try {
            val code = connection.responseCode
            // On a non-2xx status, get throws here and getAnyStatus reads the error stream; in
            // either case a null stream throws IOException.
            if (code !in 200..299 && needsSuccess) throw IOException("HTTP $code for $url")
            ((if (code in 200..299) connection.inputStream else connection.errorStream)
                ?: throw IOException("HTTP $code for $url without body")).bufferedReader().use { it.readText() }
        } finally {
            // Runs even when reading throws, so the connection is always released.
            connection.disconnect()
        }
    }
}
