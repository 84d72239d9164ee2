// Stand-in for the Usercentrics consent banner (com.usercentrics.sdk, not served): a plain accept/deny dialog.
package com.usercentrics.sdk

import android.app.AlertDialog
import android.content.Context

class UsercentricsBanner(private val context: Context) {

    /**
     * Never calls back with null, unlike the real banner when closed unanswered.
     */
    fun showFirstLayer(callback: (UsercentricsConsentUserResponse?) -> Unit) {
        AlertDialog.Builder(context)
            .setTitle("Privacy settings")
            .setMessage("This app uses Google Firebase (analytics) and Firebase Crashlytics.")
            .setCancelable(false)
            .setPositiveButton("Accept all") { _, _ -> callback(UsercentricsConsentUserResponse(Usercentrics.store(true))) }
            .setNegativeButton("Deny all") { _, _ -> callback(UsercentricsConsentUserResponse(Usercentrics.store(false))) }
            .show()
    }
}
