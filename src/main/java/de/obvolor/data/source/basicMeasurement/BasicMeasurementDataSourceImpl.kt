/*
 * Sends measurement events as GET requests to bm/page, bm/media or bm/netid under the chosen
 * backend and parses the JSON reply into a Result.
 */
package de.obvolor.data.source.basicMeasurement

import android.net.Uri
import com.google.gson.Gson
import de.obvolor.data.source.backend.BackendDataSource
import de.obvolor.data.source.basicMeasurement.BasicMeasurementDataSource.Result

/** The measurement endpoint lives under `bm/` of the chosen backend. */
internal class BasicMeasurementDataSourceImpl(
    private val backendDataSource: BackendDataSource,
) : BasicMeasurementDataSource {

    override suspend fun sendBasicMeasurementPage(site: String, pageTitle: String) =
        send("page", "site" to site, "title" to pageTitle)

    override suspend fun sendBasicMeasurementMedia(site: String, mediaTitle: String, mediaType: String) =
        send("media", "site" to site, "title" to mediaTitle, "type" to mediaType)

    override suspend fun sendIsNetId(site: String, enabled: Boolean) =
        send("netid", "site" to site, "enabled" to enabled.toString())

    private suspend fun send(call: String, vararg params: Pair<String, String>): Result {
        // Uri.Builder encodes the query values, so a title of A B is sent as title=A%20B.
        val path = Uri.Builder().path("bm/$call")
            .apply { params.forEach { (key, value) -> appendQueryParameter(key, value) } }
            .build().toString()
        // Uses getAnyStatus, so an error status whose body is JSON still yields a Result carrying
        // the server's message.
        return Gson().fromJson(backendDataSource.getAnyStatus(path), Result::class.java)
    }
}
