/*
 * Registers the Play services and Play Store packages with Robolectric's package manager so that
 * Play services checks pass on the Robolectric host. Both packages are signed with the certificate
 * taken from the Play services library, are marked as installed system apps and are given a high
 * version code.
 */
package de.obvolor.radioapplication

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Makes the Robolectric host a device with Play services: Play services and Play Store, Google-signed. */
object PlayServicesHost {
    fun install() {
        // GoogleSignatureVerifier accepts only Google's certificate; take it from play-services-basement.
        val certs = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza")
            .apply { isAccessible = true }.get(null) as Array<*>
        // Turns the first entry of that static array into the certificate bytes used as both
        // packages' signature.
        val cert = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf")
            .apply { isAccessible = true }.invoke(certs[0]) as ByteArray
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        for (name in listOf("com.google.android.gms", "com.android.vending")) {
            pm.installPackage(PackageInfo().apply {
                packageName = name
                longVersionCode = 250_000_000
                @Suppress("DEPRECATION")
                signatures = arrayOf(Signature(cert))
                applicationInfo = ApplicationInfo().apply {
                    packageName = name
                    enabled = true
                    flags = ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_INSTALLED
                }
            })
        }
    }
}
