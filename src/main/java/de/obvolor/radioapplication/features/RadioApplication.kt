/*
 * Sets up process-wide services once per app start: Firebase, a silent news notification channel,
 * a Crashlytics key for new versus returning installs, and the Koin modules the rest of the app
 * resolves from. It also supplies WorkManager's configuration on demand and records memory-trim
 * levels to Crashlytics.
 */
package de.obvolor.radioapplication.features

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.multidex.MultiDex
import androidx.work.Configuration
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.koin.activityModule
import de.obvolor.radioapplication.koin.fragmentsModules
import de.obvolor.radioapplication.koin.servicesModules
import de.obvolor.radioapplication.koin.shortCutsModules
import de.obvolor.radioapplication.koin.workersModules
import de.obvolor.radioapplication.utils.isFirstInstall
import de.obvolor.radioapplication.utils.log
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

class RadioApplication : Application(), Configuration.Provider {

    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = NotificationManagerCompat.from(applicationContext)
            // Notifications must use this fixed channel ID to land here; creating an existing
            // channel again does not reset the user's settings for it.
            val channel = NotificationChannel(
                "de.obvolor.domain.notifications.NEWS",
                getString(R.string.news_center_channel),
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                // With sound and vibration both off, news notifications on this channel arrive
                // silently.
                setSound(null, null)
                enableVibration(false)
            }
            notificationManager.createNotificationChannel(channel)
        }
    }

    // WorkManager starts on demand with this (no manifest merger brings its initializer).
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        // The merged manifest's FirebaseInitProvider does this elsewhere; a no-op when already done.
        FirebaseApp.initializeApp(this)
        log("__Application::onCreate")
        createNotificationChannel()

        // isFirstInstall true is stored as "New" and false as "Old", under INSTALL_OR_UPDATE.
        Firebase.crashlytics.setCustomKey(INSTALL_OR_UPDATE, isFirstInstall.let { if (it) "New" else "Old" })
        // Koin is started last in onCreate, so nothing earlier in this method can resolve Koin
        // dependencies.
        startKoin {
            androidLogger()
            androidContext(this@RadioApplication)
            modules(
                workersModules,
                servicesModules,
                shortCutsModules,
                activityModule,
                fragmentsModules,
            )
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Called after super because the base context must be attached first; on API 21 and above
        // the platform loads every dex file itself and this call does nothing.
        MultiDex.install(this)
    }

    override fun onTrimMemory(level: Int) {
        // Each call overwrites the key, so a crash report shows only the most recent trim level;
        // levels not listed are recorded as UNKNOWN.
        Firebase.crashlytics.setCustomKey("App:Memory", when (level) {
            TRIM_MEMORY_RUNNING_MODERATE -> "TRIM_MEMORY_RUNNING_MODERATE"
            TRIM_MEMORY_RUNNING_LOW -> "TRIM_MEMORY_RUNNING_LOW"
            TRIM_MEMORY_RUNNING_CRITICAL -> "TRIM_MEMORY_RUNNING_CRITICAL"
            TRIM_MEMORY_UI_HIDDEN -> "TRIM_MEMORY_UI_HIDDEN"
            TRIM_MEMORY_BACKGROUND -> "TRIM_MEMORY_BACKGROUND"
            TRIM_MEMORY_MODERATE -> "TRIM_MEMORY_MODERATE"
            TRIM_MEMORY_COMPLETE -> "TRIM_MEMORY_COMPLETE"
            else ->"UNKNOWN"
        })
        super.onTrimMemory(level)
    }

    //firebase custom key
    companion object {
        const val INSTALL_OR_UPDATE = "UserType"
    }
}
