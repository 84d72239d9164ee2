package de.obvolor.domain.repositories

import com.usercentrics.sdk.UsercentricsServiceConsent
import de.obvolor.domain.model.Permission

interface PermissionRepository {

    /** True when no consent is stored yet; a stored one is applied first. */
    suspend fun shouldCollectConsent(): Boolean

    suspend fun isVendorEnabled(permission: Permission.PermissionType): Boolean

    fun setServiceConsents(consent: List<UsercentricsServiceConsent>)
}
