// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk, not served): consents kept in SharedPreferences.
package com.usercentrics.sdk

import android.content.Context
import android.content.SharedPreferences
import com.usercentrics.sdk.errors.UsercentricsError

data class UsercentricsOptions(val settingsId: String)

data class UsercentricsServiceConsent(val templateId: String, val status: Boolean)

data class UsercentricsReadyStatus(
    val shouldCollectConsent: Boolean,
    val consents: List<UsercentricsServiceConsent>,
)

data class UsercentricsConsentUserResponse(val consents: List<UsercentricsServiceConsent>)

object Usercentrics {
    /** The services of the stand-in's settings: Google Firebase (analytics) and Firebase Crashlytics. */
    internal val templateIds = listOf("uNl9XGnZC", "cE0B0wy4Z")
    internal var prefs: SharedPreferences? = null

    fun initialize(context: Context, options: UsercentricsOptions) {
        prefs = context.applicationContext.getSharedPreferences("usercentrics_" + options.settingsId, Context.MODE_PRIVATE)
    }

    /** Ready once initialized; shouldCollectConsent until a choice is stored. */
    fun isReady(onSuccess: (UsercentricsReadyStatus) -> Unit, onError: (UsercentricsError) -> Unit) {
        val p = prefs ?: return onError(UsercentricsError("Usercentrics is not initialized"))
        val stored = p.contains("status")
        val status = p.getBoolean("status", false)
        onSuccess(UsercentricsReadyStatus(!stored, templateIds.map { UsercentricsServiceConsent(it, status) }))
    }

    internal fun store(status: Boolean): List<UsercentricsServiceConsent> {
        prefs?.edit()?.putBoolean("status", status)?.apply()
        return templateIds.map { UsercentricsServiceConsent(it, status) }
    }
}
