/*
 * Declares a suspendable use case that logs one tracking measurement; the sealed hierarchy limits
 * measurements to three kinds, each carrying one value.
 */
package de.obvolor.domain.usecases.tracking

interface LogBasicMeasurementUseCase {
    sealed class BasicMeasurement {
        data class NetId(val isNetId: Boolean) : BasicMeasurement()
        data class Page(val title: String) : BasicMeasurement()
        data class Media(val id: String) : BasicMeasurement()
    }

    suspend fun execute(basicMeasurement: BasicMeasurement)
}
