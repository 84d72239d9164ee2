/*
 * Reports whether notifications can show on a channel, and reads the device advertising ID on the
 * IO dispatcher because the Play services call blocks.
 */
package de.obvolor.data.source.device

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Build.VERSION.SDK_INT

import androidx.core.app.NotificationManagerCompat

import com.google.android.gms.ads.identifier.AdvertisingIdClient

import de.obvolor.data.utils.Extensions

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeviceDataSourceImpl(
    private val context: Context,
    private val notificationManagerCompat: NotificationManagerCompat
) : DeviceDataSource {

    override fun areNotificationsEnabled(channelId: String): Boolean =
        if (SDK_INT >= Build.VERSION_CODES.O) {
            val channel = notificationManagerCompat.getNotificationChannel(channelId)
            // On Android O and later, a channel set to IMPORTANCE_NONE stays silent even when
            // app-level notifications are on, so both checks must pass; the channel must already
            // exist.
            channel!!.importance != NotificationManager.IMPORTANCE_NONE &&
                    notificationManagerCompat.areNotificationsEnabled()
        } else {
            notificationManagerCompat.areNotificationsEnabled()
        }

    override suspend fun getAdsIdentifier(): String? = withContext(Dispatchers.IO) {
        try {
            // Any exception goes to Extensions.throwOrRecord, and if that returns, the result is
            // null.
            AdvertisingIdClient.getAdvertisingIdInfo(context).id
        } catch (e: Exception) {
            Extensions.throwOrRecord(e)
            null
        }
    }
}
