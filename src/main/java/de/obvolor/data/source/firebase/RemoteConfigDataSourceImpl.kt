/*
 * Sets up Firebase Remote Config with local defaults and answers whether the VAST and favorites
 * features are on. fetchAndActivate applies the defaults and a one-hour minimum fetch interval,
 * then fetches, activates and logs both flags. Each flag is computed lazily and only once, so the
 * first read fixes its value for this object, whether that read is the log or getIsFeatureEnable.
 * A read made before activation uses the defaults or values stored earlier.
 */
package de.obvolor.data.source.firebase

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.google.gson.Gson

import de.obvolor.data.utils.Extensions
import de.obvolor.radioapplication.R
import de.obvolor.domain.repositories.FeaturesRepository.Feature

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

internal class RemoteConfigDataSourceImpl(
    private val context: Context,
) : RemoteConfigDataSource {

    private val isVastEnabled by lazy { getVastFeature() }
    private val isFavoritesEnabled by lazy { getFavoritesFeature() }

    override suspend fun fetchAndActivate() {
        withContext(Dispatchers.IO) {
            // Any failure in setup, fetch or activation goes to throwOrRecord instead of escaping,
            // and the log step is skipped.
            runCatching {
                Firebase.remoteConfig.apply {
                    setDefaultsAsync(R.xml.remote_config_defaults).await()
                    setConfigSettingsAsync(remoteConfigSettings {
                        minimumFetchIntervalInSeconds = 3600
                    }).await()
                }.fetchAndActivate().await()
            }.onSuccess {
                Extensions.log(
                    msg = "RemoteConfig { " +
                            "\n   Vast: $isVastEnabled " +
                            "\n   Favorites: $isFavoritesEnabled " +
                            "\n}"
                )
            }.onFailure {
                Extensions.throwOrRecord(exception = it)
            }
        }
    }

    override fun getIsFeatureEnable(feature: Feature): Boolean {
        return when (feature) {
            Feature.VAST -> isVastEnabled
            Feature.FAVORITES -> isFavoritesEnabled
        }
    }

    private fun getVastFeature(): Boolean {
        val remoteConfig = Firebase.remoteConfig
        val packageName = context.packageName
        // The int-flags overload of getPackageInfo is deprecated from API 33, so the
        // PackageInfoFlags form is used there.
        val packageInfo = if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getPackageInfo(
                packageName,
                PackageManager.PackageInfoFlags.of(0)
            )
        } else {
            context.packageManager.getPackageInfo(packageName, 0)
        }

        // longVersionCode exists from API 28 on. Earlier versions only offer the int versionCode,
        // which is widened to Long for the comparisons below.
        val versionCode = if (SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode
        } else {
            packageInfo.versionCode.toLong()
        }

        // Lowercased, so brands in the exclusion lists only match if they are written in
        // lowercase.
        val brand = Build.MANUFACTURER.lowercase()
        val remoteConfigJson =
            Gson().fromJson(remoteConfig.getString("vastFeatureJson"), RemoteConfig::class.java)

        if (remoteConfigJson.android.enable.not()) {
            return false
        }

        if (versionCode < remoteConfigJson.android.minVersionCode) {
            return false
        }

        // Only exclusions naming exactly the running version code apply. A matching entry turns
        // VAST off when its sdkVersion contains the current SDK level or its brand contains the
        // maker. Example: with versionCode 120, an entry {versionCode 120, sdkVersion [29], brand
        // null} returns false on SDK 29 but lets the check pass on SDK 30.
        remoteConfigJson.android.exclude
            ?.asSequence()
            ?.filter { it.versionCode == versionCode }
            ?.forEach {
                if (it.sdkVersion != null && it.brand != null &&
                    it.sdkVersion.contains(SDK_INT) && it.brand.contains(brand)
                ) {
                    Extensions.log("feature:VAST EXCLUDED sdk:$SDK_INT and brand:$brand")
                    return false
                }
                if (it.sdkVersion != null && it.sdkVersion.contains(SDK_INT)) {
                    Extensions.log("feature:VAST EXCLUDED sdk:$SDK_INT")
                    return false
                }
                if (it.brand != null && it.brand.contains(brand)) {
                    Extensions.log("feature:VAST EXCLUDED  brand:$brand")
                    return false
                }
            }

        return true
    }

    private fun getFavoritesFeature(): Boolean {
        // Returns the activated value, or the defaults set in fetchAndActivate before any fetch
        // has succeeded.
        return Firebase.remoteConfig.getBoolean("favoritesFeature")
    }
}
