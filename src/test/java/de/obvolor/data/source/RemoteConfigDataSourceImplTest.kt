/*
 * Checks how RemoteConfigDataSource turns Remote Config defaults into feature flags, with no fetch
 * involved. features sets the defaults, waits for them and builds a fresh data source; vast writes
 * a JSON rule for the VAST feature with enable, minVersionCode and an exclude list; excluded wraps
 * a single exclude rule and inverts the result. The device is held fixed: its version code comes
 * from the package info and its manufacturer is set to ExampleBrand.
 */
package de.obvolor.data.source

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import de.obvolor.data.closeDataKoin
import de.obvolor.data.dataKoin
import org.junit.After
import de.obvolor.data.source.firebase.RemoteConfigDataSource
import de.obvolor.domain.repositories.FeaturesRepository.Feature
import de.obvolor.radioapplication.R
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteConfigDataSourceImplTest {

    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * The app's own version code, the baseline that minVersionCode and each rule's versionCode are
     * compared against.
     */
    private val vc = context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode

    @Before
    fun setUp() {
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(
            context,
            FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("test").setProjectId("test").build()
        )
        // Brand rules are compared against this manufacturer; the checks below show that the
        // lower-case examplebrand matches while ExampleBrand does not.
        ShadowBuild.setManufacturer("ExampleBrand")
    }

    private fun features(defaults: Map<String, Any>) = runBlocking {
        Firebase.remoteConfig.setDefaultsAsync(defaults).await()
        dataKoin().get<RemoteConfigDataSource>()
    }

    private fun vast(enable: Boolean = true, min: Long = vc, exclude: String? = null) = features(
        mapOf("vastFeatureJson" to """{"android":{"enable":$enable,"minVersionCode":$min,"exclude":$exclude}}""")
    ).getIsFeatureEnable(Feature.VAST)

    /**
     * The defaults, the string null, leave sdkVersion or brand as JSON null in the rule.
     */
    private fun excluded(versionCode: Long = vc, sdk: String = "null", brand: String = "null") =
        !vast(exclude = """[{"versionCode":$versionCode,"sdkVersion":$sdk,"brand":$brand}]""")

    @After
    fun tearDown() = closeDataKoin()

    @Test
    fun enableAndMinVersionCode() {
        assertTrue(vast())
        assertFalse(vast(enable = false))
        // A minimum one above the app's version code disables the feature.
        assertFalse(vast(min = vc + 1))
    }

    @Test
    fun eachExcludeRuleAppliesOnlyToItsVersionCode() {
        // A rule on [35] excludes while [34] with another brand does not, so the device reports
        // SDK 35 here.
        assertTrue(excluded(sdk = "[35]"))
        assertTrue(excluded(brand = """["examplebrand"]"""))
        assertTrue(excluded(sdk = "[35]", brand = """["examplebrand"]"""))
        assertFalse(excluded(sdk = "[34]", brand = """["other"]"""))
        assertFalse(excluded(brand = """["ExampleBrand"]"""))
        // A rule for another version code never excludes, even when both SDK and brand match.
        assertFalse(excluded(versionCode = vc + 1, sdk = "[35]", brand = """["examplebrand"]"""))
        // A rule with neither SDK nor brand set does not exclude, even for the matching version
        // code.
        assertFalse(excluded())
    }

    @Test
    fun theAppsXmlDefaultsEnableVastAndFavorites() = runBlocking {
        // Loads the app's packaged XML defaults instead of a map; a later map default of false for
        // favoritesFeature then turns favorites off.
        Firebase.remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults).await()
        val source = dataKoin().get<RemoteConfigDataSource>()
        assertEquals(listOf(true, true), listOf(source.getIsFeatureEnable(Feature.VAST), source.getIsFeatureEnable(Feature.FAVORITES)))
        assertFalse(features(mapOf("favoritesFeature" to false)).getIsFeatureEnable(Feature.FAVORITES))
    }
}
