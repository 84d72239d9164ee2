/*
 * Launches RadioActivity under Robolectric against StubBackend, opens settings from the home top
 * bar and checks each settings page through the Compose semantics tree. setUp keeps the
 * ServiceController from returningUser(); every test starts with openSettings, which gets past the
 * advertisement page and the topics-info sheet and drains recorded intents before tapping the
 * settings icon. Changes are verified both on screen and in SettingsRepository, the running
 * PlaybackService, the intents Robolectric records and its latest shown dialog. tearDown closes
 * the scenario and destroys the service, and stops Koin in a finally block so the global context
 * never outlives a test.
 */
package de.obvolor.radioapplication.ui.screens.settings

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import de.obvolor.data.StubBackend
import de.obvolor.domain.model.BufferSize
import de.obvolor.domain.model.SoundQuality
import de.obvolor.domain.repositories.SettingsRepository
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.features.RadioActivity
import de.obvolor.radioapplication.features.services.player.PlaybackService
import de.obvolor.radioapplication.returningUser
import de.obvolor.radioapplication.webViewUrl
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Settings and topics, opened from the home top bar of the app against stubs/backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h1400dp")
class SettingsJobsTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var scenario: ActivityScenario<RadioActivity>
    private lateinit var service: ServiceController<PlaybackService>
    /**
     * Resolved on every access from the Koin context started for the current test.
     */
    private val settings get() = GlobalContext.get().get<SettingsRepository>()

    @Before
    fun setUp() {
        service = returningUser()
    }

    @After
    fun tearDown() {
        try {
            if (::scenario.isInitialized) scenario.close()
            service.destroy()
        } finally {
            stopKoin()
        }
    }

    /**
     * Like the home tests' wait: each poll idles the main looper by 20 ms, and a timeout surfaces
     * as the rule's own exception.
     */
    private fun waitFor(timeout: Long = 30_000, condition: () -> Boolean) =
        compose.waitUntil(timeoutMillis = timeout) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); condition() }

    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun string(id: Int) = app.getString(id)
    /**
     * Looks up an entry of a string-array resource by position, e.g. buffer option 2 is the one
     * the service sees as BufferSize.BIG.
     */
    private fun option(array: Int, index: Int) = app.resources.getStringArray(array)[index]
    /**
     * Only clickable matches count, so a title that also appears as plain text elsewhere is not
     * hit.
     */
    private fun click(text: String) = compose.onAllNodesWithText(text).filter(hasClickAction()).onFirst().performClick()
    /**
     * Takes the first match whether or not it carries a click action; used for the dialog buttons.
     */
    private fun tap(text: String) = compose.onAllNodesWithText(text).onFirst().performClick()
    private fun back() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
    /**
     * Matches the toggleable node whose parent carries the title, i.e. the switch in that row;
     * onNode fails unless exactly one node matches.
     */
    private fun switchOf(title: String): SemanticsNodeInteraction =
        compose.onNode(isToggleable() and hasParent(hasText(title)))
    /**
     * Consumes one recorded intent; null when none is left.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** Home as a returning user sees it, then the top bar's settings icon. */
    private fun openSettings() {
        scenario = ActivityScenario.launch(Intent(app, RadioActivity::class.java).setAction(Intent.ACTION_MAIN))
        waitFor { shows("Mehr erfahren") || shows("Unsere Sender") }
        if (shows("Mehr erfahren")) compose.onNodeWithText("Mehr erfahren").performClick()
        waitFor { shows("Unsere Sender") && shows(string(R.string.news_center_stay_informed_title)) }
        // Closes the topics-info sheet, which is open on the first home visit.
        compose.onAllNodesWithContentDescription("Close").filter(hasClickAction()).onFirst().performClick()
        waitFor { !shows(string(R.string.news_center_stay_informed_title)) }
        // Drains intents recorded during start-up so tests see only their own.
        while (nextStarted() != null) Unit
        compose.onNodeWithContentDescription("Settings Icon").performClick()
        waitFor { shows(string(R.string.title_settings)) && shows(string(R.string.autoplay)) }
    }

    /**
     * Null unless Robolectric's latest dialog is an AlertDialog that is still showing, so a
     * dismissed banner reads as absent.
     */
    private fun consentBanner() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

    @Test
    fun autoplaySwitchIsKeptAndShownWhenSettingsOpenAgain() {
        openSettings()
        // Autoplay starts off for this user.
        switchOf(string(R.string.autoplay)).assertIsOff()
        click(string(R.string.autoplay))
        // Waits for the stored value before checking the switch, so the on state reflects
        // persistence, not just the click.
        waitFor { settings.isAutoplay() }
        switchOf(string(R.string.autoplay)).assertIsOn()
        back()
        waitFor { shows("Unsere Sender") }
        compose.onNodeWithContentDescription("Settings Icon").performClick()
        waitFor { shows(string(R.string.autoplay)) }
        // Reopening settings builds the screen anew and still shows the stored value.
        switchOf(string(R.string.autoplay)).assertIsOn()
    }

    @Test
    fun bufferSizeReachesThePlayerServiceAndShowsAsSubtitle() {
        openSettings()
        click(string(R.string.title_sound_options))
        waitFor { shows(string(R.string.title_buffer_size)) }
        // Option 1 is the subtitle before any change.
        assertTrue(shows(option(R.array.buffer_size_options, 1)))
        click(string(R.string.title_buffer_size))
        waitFor { shows(option(R.array.buffer_size_options, 2)) }
        click(option(R.array.buffer_size_options, 2))
        // The running service's buffer size changes, not only the stored setting.
        waitFor { service.get().bufferSize == BufferSize.BIG }
        assertEquals(BufferSize.BIG, settings.getBufferSize())
        back()
        // Back on the sound options page the subtitle is now option 2, and option 0 is not shown.
        waitFor {
            shows(string(R.string.title_stream_quality)) && shows(option(R.array.buffer_size_options, 2)) &&
                !shows(option(R.array.buffer_size_options, 0))
        }
    }

    @Test
    fun streamQualityIsKeptAndShowsAsSubtitle() {
        openSettings()
        click(string(R.string.title_sound_options))
        waitFor { shows(option(R.array.sound_quality_options, 1)) }
        click(string(R.string.title_stream_quality))
        // The quality choices are open once their bitrate label appears.
        waitFor { shows("(64 KBit/s)") }
        click(option(R.array.sound_quality_options, 0))
        waitFor { settings.getSoundQuality() == SoundQuality.LOW }
        back()
        waitFor {
            // After going back, the subtitle shows option 0 and the bitrate label has gone.
            shows(string(R.string.title_buffer_size)) && shows(option(R.array.sound_quality_options, 0)) && !shows("(64 KBit/s)")
        }
    }

    @Test
    fun topicToggleIsKept_withNotificationsOffTheDialogLeadsToTheSystemSettings() {
        openSettings()
        click(string(R.string.title_notifications))
        waitFor { shows("Musik") }
        click("Musik")
        // Turning on a topic while notifications are allowed needs no dialog and is stored
        // directly.
        waitFor { settings.getTopics().single { it.name == "Musik" }.isActive }
        switchOf("Musik").assertIsOn()

        // Notifications are switched off only now, so turning on the next topic must go through
        // the dialog.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        click("Hamburg")
        waitFor { shows(string(R.string.dialog_notificastion_positive)) }
        tap(string(R.string.dialog_notificastion_positive))
        waitFor { !shows(string(R.string.dialog_notificastion_positive)) }
        // The positive button opens the app's notification settings page for this package, and
        // Hamburg stays inactive.
        val intent = nextStarted()!!
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.action)
        assertEquals(app.packageName, intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        assertFalse(settings.getTopics().single { it.name == "Hamburg" }.isActive)
    }

    @Test
    fun withNotificationsOff_dismissingTheDialogChangesNothing_andSwitchingOffNeedsNoDialog() {
        openSettings()
        click(string(R.string.title_notifications))
        waitFor { shows("Musik") }
        click("Musik")
        waitFor { settings.getTopics().single { it.name == "Musik" }.isActive }
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)

        click("Hamburg")
        waitFor { shows(string(R.string.dialog_notificastion_negative)) }
        tap(string(R.string.dialog_notificastion_negative))
        waitFor { !shows(string(R.string.dialog_notificastion_negative)) }
        // Dismissing the dialog starts no activity and leaves the switch off.
        assertNull(nextStarted())
        switchOf("Hamburg").assertIsOff()

        // Turning a topic off with notifications disabled is stored without any dialog.
        click("Musik")
        waitFor { !settings.getTopics().single { it.name == "Musik" }.isActive }
        assertFalse(shows(string(R.string.dialog_notificastion_positive)))
        switchOf("Musik").assertIsOff()
    }

    @Test
    fun informationLinksOpenInTheWebViewOrTheBrowserAsTheirElementSays() {
        openSettings()
        click(string(R.string.title_information))
        waitFor { shows("Impressum") && shows("Datenschutz") }
        // Datenschutz leaves the app through an ACTION_VIEW intent, while Impressum opens in the
        // in-app web view.
        click("Datenschutz")
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val browser = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(Uri.parse("https://www.example.com/datenschutz"), browser.data)

        click("Impressum")
        waitFor { scenario.webViewUrl() != null }
        assertEquals(StubBackend.URL_BASE + "pages/impressum.html", scenario.webViewUrl())
        back()
        // Back closes the web view and returns to the information list.
        waitFor { shows("Datenschutz") && scenario.webViewUrl() == null }
    }

    @Test
    fun privacySettingsShowTheConsentBannerAgainEachTime() {
        openSettings()
        click(string(R.string.title_information))
        waitFor { shows(string(R.string.privacy_settings_title)) }
        click(string(R.string.privacy_settings_title))
        waitFor { consentBanner() != null }
        val first = consentBanner()!!
        // The negative button dismisses the banner; waiting for null confirms it is no longer
        // showing.
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitFor { consentBanner() == null }

        click(string(R.string.privacy_settings_title))
        waitFor { consentBanner() != null }
        // Opening privacy settings again shows a new dialog instance, not the dismissed one.
        assertTrue(consentBanner() !== first)
        assertEquals("Accept all", consentBanner()!!.getButton(AlertDialog.BUTTON_POSITIVE).text)
    }

    @Test
    fun backOnPhonePopsInnerPagesThenLeaves_topBarBackToo() {
        openSettings()
        click(string(R.string.title_sound_options))
        click(string(R.string.title_buffer_size))
        // Buffer size page replaces sound options on a phone, so the stream quality title is gone.
        waitFor { shows(option(R.array.buffer_size_options, 0)) && !shows(string(R.string.title_stream_quality)) }
        back()
        waitFor { shows(string(R.string.title_stream_quality)) }
        // Each back press pops one page: buffer size, then sound options, then settings itself.
        back()
        waitFor { shows(string(R.string.autoplay)) && !shows(string(R.string.title_stream_quality)) }
        back()
        waitFor { shows("Unsere Sender") }

        compose.onNodeWithContentDescription("Settings Icon").performClick()
        waitFor { shows(string(R.string.autoplay)) }
        // The top bar's back icon leaves settings in one step.
        compose.onNodeWithContentDescription(string(R.string.back_icon)).performClick()
        waitFor { shows("Unsere Sender") && !shows(string(R.string.autoplay)) }
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    fun wideScreenShowsTwoPanes_backLeavesFromASectionButPopsDeeperPages() {
        openSettings()
        // list on the left, the sound section opened on the right
        waitFor { shows(string(R.string.title_buffer_size)) }
        assertTrue(shows(string(R.string.autoplay)) && shows(string(R.string.title_information)))

        click(string(R.string.title_buffer_size))
        waitFor { shows(option(R.array.buffer_size_options, 2)) }
        assertTrue(shows(string(R.string.autoplay)))
        // Back from the buffer page pops only that page and leaves both panes.
        back()
        waitFor { shows(string(R.string.title_stream_quality)) && shows(string(R.string.autoplay)) }

        click(string(R.string.title_information))
        waitFor { shows("Impressum") && shows(string(R.string.autoplay)) }
        // Back from a section page leaves settings entirely, returning to home.
        back()
        waitFor { shows("Unsere Sender") && !shows(string(R.string.autoplay)) }
    }
}
