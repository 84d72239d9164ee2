/*
 * Bridges the Usercentrics SDK to a suspend call. Constructing the class initializes the SDK with
 * BuildConfig.USERCENTRICS_ID. getConsent then waits for the SDK's ready callback and turns its
 * status into the consent list, into null while consent must still be collected, or into a thrown
 * error.
 */
package de.obvolor.data.source.usercentrics

import android.content.Context
import com.usercentrics.sdk.Usercentrics
import com.usercentrics.sdk.UsercentricsOptions
import com.usercentrics.sdk.UsercentricsServiceConsent
import de.obvolor.domain.BuildConfig
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

internal class UsercentricsDataSourceImpl(context: Context) : UsercentricsDataSource {

    init {
        Usercentrics.initialize(context, UsercentricsOptions(BuildConfig.USERCENTRICS_ID))
    }

    override suspend fun getConsent(): List<UsercentricsServiceConsent>? =
        suspendCancellableCoroutine { cont ->
            Usercentrics.isReady(
                { status -> cont.resume(if (status.shouldCollectConsent) null else status.consents) },
                { error -> cont.resumeWithException(error) }
            )
        }
}
