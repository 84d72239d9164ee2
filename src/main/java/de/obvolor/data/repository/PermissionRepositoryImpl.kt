/*
 * Applies stored Usercentrics consent to Firebase data collection. shouldCollectConsent reads the
 * saved consent from the data source. When consent exists, it passes each service's status to
 * Firebase Analytics or Crashlytics through setServiceConsents and reports that no prompt is
 * needed. Otherwise it tells the caller to collect consent.
 */
package de.obvolor.data.repository

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.usercentrics.sdk.UsercentricsServiceConsent
import de.obvolor.data.source.usercentrics.UsercentricsDataSource
import de.obvolor.domain.model.Permission
import de.obvolor.domain.repositories.PermissionRepository

class PermissionRepositoryImpl(
    private val usercentricsDataSource: UsercentricsDataSource
) : PermissionRepository {

    override suspend fun shouldCollectConsent(): Boolean {
        val consent = usercentricsDataSource.getConsent()

        // A null result means nothing is stored, so true asks the caller to collect consent; a
        // list, even an empty one, counts as existing consent.
        return if (consent != null) {
            setServiceConsents(consent)
            false
        } else {
            true
        }
    }

    override suspend fun isVendorEnabled(permission: Permission.PermissionType): Boolean {
        throw Exception("permission not found: ${permission.name}")
    }

    /**
     * Each template id is mapped to a permission type: status true enables and false disables
     * collection for the matched Firebase product, and unmatched ids are skipped. Duplicate
     * entries are applied in order, so the last one wins.
     */
    override fun setServiceConsents(consent: List<UsercentricsServiceConsent>) =
        consent.forEach { serviceConsent ->
            when (Permission.getPermissionById(serviceConsent.templateId)) {
                Permission.PermissionType.GOOGLE_FIREBASE -> {
                    Firebase.analytics.setAnalyticsCollectionEnabled(serviceConsent.status)
                }
                Permission.PermissionType.FIREBASE_CRASHLYTICS -> {
                    Firebase.crashlytics.setCrashlyticsCollectionEnabled(serviceConsent.status)
                }
                else -> {
                    // handle Permission for other services
                }
            }
        }
}
