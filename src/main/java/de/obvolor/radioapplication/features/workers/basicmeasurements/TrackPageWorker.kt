/*
 * WorkManager job that takes a page title from its input data and reports it. getRequest packs the
 * title under ARG_TITLE, and doWork reads it back from the same key. Every outcome is final:
 * success, or failure without retry.
 */
package de.obvolor.radioapplication.features.workers.basicmeasurements

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import de.obvolor.data.utils.Extensions.throwOrRecord
import de.obvolor.domain.BuildConfig
import de.obvolor.domain.repositories.TrackingRepository
import de.obvolor.domain.usecases.tracking.LogBasicMeasurementUseCase
import java.util.concurrent.CancellationException
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** Logs a page view: Firebase's openMenuPage event and the basic measurement (whose answer is checked). */
class TrackPageWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params), KoinComponent {

    private val logBasicMeasurementUseCase: LogBasicMeasurementUseCase by inject()
    private val trackingRepository: TrackingRepository by inject()

    override suspend fun doWork(): Result {
        val title = inputData.getString(ARG_TITLE) ?: return Result.failure()
        return try {
            trackingRepository.logFirebaseEvent(TrackingRepository.FirebaseEvents.OpenMenuPage(title))
            if (BuildConfig.BASIC_MEASUREMENT_ENABLED) {
                // This runs only after the Firebase event went through; if that call throws, the
                // measurement is skipped.
                logBasicMeasurementUseCase.execute(LogBasicMeasurementUseCase.BasicMeasurement.Page(title))
            }
            Result.success()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // If throwOrRecord returns instead of throwing, the run ends as failure.
            e.throwOrRecord()
            Result.failure()
        }
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"

        fun getRequest(title: String): OneTimeWorkRequest =
            OneTimeWorkRequestBuilder<TrackPageWorker>()
                .setInputData(workDataOf(ARG_TITLE to title))
                .build()
    }
}
