package de.obvolor.data.source.basicMeasurement

/**
 * Calls of the basic-measurement server; each answers `response.message` ("success" or an error).
 */
interface BasicMeasurementDataSource {

    data class Result(val response: Response) {
        data class Response(val message: String)
    }

    suspend fun sendBasicMeasurementPage(site: String, pageTitle: String): Result

    suspend fun sendBasicMeasurementMedia(site: String, mediaTitle: String, mediaType: String): Result

    suspend fun sendIsNetId(site: String, enabled: Boolean): Result
}
