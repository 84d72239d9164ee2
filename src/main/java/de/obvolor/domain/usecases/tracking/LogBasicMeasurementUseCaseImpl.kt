/*
 * Sends each measurement to the matching tracking repository call and suspends until that call
 * finishes.
 */
package de.obvolor.domain.usecases.tracking

import de.obvolor.domain.repositories.TrackingRepository

class LogBasicMeasurementUseCaseImpl(
    private val trackingRepository: TrackingRepository,
) : LogBasicMeasurementUseCase {

    override suspend fun execute(basicMeasurement: LogBasicMeasurementUseCase.BasicMeasurement) {
        // Because the when is exhaustive over the sealed class, a new measurement kind will not
        // compile until it is routed here; NetId passes its flag to isNetId.
        return when (basicMeasurement) {
            is LogBasicMeasurementUseCase.BasicMeasurement.Page -> trackingRepository.logPage(basicMeasurement.title)
            is LogBasicMeasurementUseCase.BasicMeasurement.Media -> trackingRepository.logMedia(basicMeasurement.id)
            is LogBasicMeasurementUseCase.BasicMeasurement.NetId -> trackingRepository.isNetId(basicMeasurement.isNetId)
        }
    }

}
