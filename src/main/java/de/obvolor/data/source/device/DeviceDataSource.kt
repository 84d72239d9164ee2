package de.obvolor.data.source.device

interface DeviceDataSource {

    fun areNotificationsEnabled(channelId: String): Boolean

    /** The advertising ID, or null when it can't be read. */
    suspend fun getAdsIdentifier(): String?
}
