package de.obvolor.data.source.usercentrics

import com.usercentrics.sdk.UsercentricsServiceConsent

interface UsercentricsDataSource {
    /** The stored consents, or null while the user has made no choice yet. */
    suspend fun getConsent(): List<UsercentricsServiceConsent>?
}
