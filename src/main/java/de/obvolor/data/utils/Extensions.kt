/*
 * Shared logging and error helpers: debug logs under one tag, and errors that crash debug builds
 * but are only recorded in release.
 */
package de.obvolor.data.utils

import android.os.Bundle
import android.util.Log
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import de.obvolor.domain.BuildConfig

object Extensions {

    fun log(msg: String) {
        Log.d("RadioApp", msg)
    }

    /**
     * Debug builds throw the exception; release builds record it to Crashlytics and return.
     */
    fun throwOrRecord(exception: Throwable) {
        if (BuildConfig.DEBUG) throw exception
        Firebase.crashlytics.recordException(exception)
    }

    /**
     * The receiver form compiles to the same JVM signature as throwOrRecord(Throwable), so it
     * needs its own JVM name.
     */
    @JvmName("throwOrRecordReceiver")
    fun Throwable.throwOrRecord() = throwOrRecord(this)

    @Suppress("DEPRECATION")
    fun Bundle.toMap(): Map<String, Any?> = keySet().associateWith { get(it) }
}
