package de.obvolor.radioapplication.ui.screens

import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import de.obvolor.data.source.sharedpreferences.SharedPreferencesDataSource
import de.obvolor.domain.model.AdvertisementPage
import de.obvolor.domain.model.PageElement
import de.obvolor.domain.repositories.OAuthRepository
import de.obvolor.domain.usecases.content.GetAdvertisementPageUseCase
import de.obvolor.radioapplication.PlayServicesHost
import de.obvolor.radioapplication.features.RadioActivity
import de.obvolor.radioapplication.features.RadioViewModel
import de.obvolor.radioapplication.features.RadioViewModel.Actions
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl
import de.obvolor.radioapplication.ui.screens.advertisement.AdvertisementViewModel
import de.obvolor.radioapplication.ui.screens.onboarding.OnBoardingViewModel
import de.obvolor.radioapplication.ui.theme.RadioTheme
import java.io.File
import java.io.IOException
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Onboarding, first login, login wall and advertisement page in the running app: RadioActivity with its Koin
 * modules and the app's navigation graph, where the start-screen event of RadioViewModel is played by the test.
 */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    private var scenario: ActivityScenario<RadioActivity>? = null
    private val event = mutableStateOf<RadioViewModel.Event>(RadioViewModel.Event.None)
    private val actions = mutableListOf<Actions>()

    @After
    fun tearDown() {
        scenario?.close()
        stopKoin()
    }

    private fun show(route: String, size: DpSize = DpSize(411.dp, 891.dp)) {
        PlayServicesHost.install()
        scenario = ActivityScenario.launch(RadioActivity::class.java).onActivity {
            it.setContent {
                RadioTheme(size = size) {
                    RadioNavigationImpl().SetupNavGraph(RadioViewModel.State(event.value)) { a ->
                        actions += a
                        if (a == Actions.OnEventFired) event.value = RadioViewModel.Event.None
                    }
                }
            }
        }
        rule.runOnIdle { event.value = RadioViewModel.Event.ShowNext(route) }
        rule.waitForIdle()
    }

    private fun text(text: String) = rule.onNodeWithText(text, substring = true)

    /** Taps the clickable part [part] inside a TextClickable. */
    private fun SemanticsNodeInteraction.clickOn(part: String) {
        val node = fetchSemanticsNode()
        val full = node.config[SemanticsProperties.Text].joinToString("")
        val layout = mutableListOf<TextLayoutResult>().also { node.config[SemanticsActions.GetTextLayoutResult].action!!(it) }[0]
        performTouchInput { click(layout.getBoundingBox(full.indexOf(part) + 1).center) }
        rule.waitForIdle()
    }

    private fun signInStandInGoesBack(button: () -> Unit, backTo: String) {
        button()
        rule.waitForIdle()
        text("nicht verfügbar").assertIsDisplayed()
        text("Zurück").performClick()
        rule.waitForIdle()
        text(backTo).assertIsDisplayed()
    }

    @Test
    fun onboardingCountsThroughItsPagesAndEndGoesOn() {
        // Wide and tall: the watermark (wallpaper_logo) and the logo are drawn too.
        show("onboarding", DpSize(1280.dp, 1100.dp))
        text("LIVE HÖREN").assertIsDisplayed()
        text("1/3").assertIsDisplayed()
        val next = rule.onNodeWithContentDescription("Get Started")
        next.performClick(); rule.waitForIdle()
        text("DEINE FAVORITEN").assertIsDisplayed()
        text("2/3").assertIsDisplayed()
        rule.onNodeWithContentDescription("right").performClick(); rule.waitForIdle()
        text("1/3").assertIsDisplayed()
        next.performClick(); rule.waitForIdle()
        next.performClick(); rule.waitForIdle()
        text("3/3").assertIsDisplayed()
        text("Nachrichten zu deinen Themen").assertIsDisplayed()
        assertFalse(Actions.NextScreen in actions)
        next.performClick(); rule.waitForIdle()
        assertTrue(Actions.NextScreen in actions)
    }

    @Test
    fun firstLoginShowsItsTextsRegisterReachesSignInAndSkipGoesOn() {
        val oAuth = GlobalContext.get().get<OAuthRepository>()
        show("first_login")
        text("Jetzt anmelden").assertIsDisplayed()
        text("Lieblingssender speichern").assertIsDisplayed()
        text("Wir verarbeiten Daten").assertIsDisplayed()
        signInStandInGoesBack({ text("Registrieren").performClick() }, backTo = "Jetzt anmelden")
        signInStandInGoesBack({ text("Du hast schon ein Konto?").clickOn("Anmelden") }, backTo = "Jetzt anmelden")
        assertTrue(oAuth.shouldLoginBeenShown())
        text("Überspringen").performClick(); rule.waitForIdle()
        assertTrue(Actions.NextScreen in actions)
        assertFalse(oAuth.shouldLoginBeenShown())
    }

    @Test
    fun loginWallRegisterAndLoginReachSignInConsentOpensTheWebViewAndCancelLeaves() {
        show("login_wall/station-1")
        rule.onNodeWithContentDescription("Radio Logo Image").assertIsDisplayed()
        text("Jetzt anmelden").assertIsDisplayed()
        signInStandInGoesBack({ text("Registrieren").performClick() }, backTo = "Abbrechen")
        signInStandInGoesBack({ text("Du hast schon ein Konto?").clickOn("Anmelden") }, backTo = "Abbrechen")
        text("Wir verarbeiten Daten").clickOn("Mehr erfahren")
        text("Wir und unsere Quantyoo-Partner").clickOn("Datenschutzerklärung")
        text("Abbrechen").assertDoesNotExist()
        rule.onNodeWithText("Datenschutzerklärung").assertIsDisplayed()
    }

    @Test
    fun loginWallCancelLeavesWhenItIsTheOnlyScreen() {
        show("login_wall/station-1")
        text("Abbrechen").performClick(); rule.waitForIdle()
        scenario!!.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun advertisementShowsTheBackendsPageAndItsButtonOpensTheUrlAndGoesOn() {
        val base = adBackend()
        show("advertisement")
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Jetzt neu", substring = true).fetchSemanticsNodes().isNotEmpty() }
        text("Jetzt neu: Hafenwelle").assertIsDisplayed()
        text("Der Sender am Wasser").assertIsDisplayed()
        rule.onNodeWithContentDescription("Advertisement image").assertIsDisplayed()
        text("Mehr erfahren").performClick(); rule.waitForIdle()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(base + "pages/advertisement.html", intent.dataString)
        assertTrue(Actions.NextScreen in actions)
    }

    @Test
    fun withoutAnAdvertisementPageOrWhenReadingItFailsTheScreenGoesOn() {
        GlobalContext.get().get<SharedPreferencesDataSource>().setBackendIndex(0) // the stub without --with-ad
        de.obvolor.data.StubBackend.ensureRunning()
        show("advertisement")
        rule.waitUntil(10_000) { Actions.NextScreen in actions }
        val failing = AdvertisementViewModel(object : GetAdvertisementPageUseCase {
            override suspend fun execute(): AdvertisementPage? = throw IOException("offline")
        })
        ShadowLooper.idleMainLooper()
        assertEquals(AdvertisementViewModel.Event.NavigateToNext, failing.state.value.event)
    }

    @Test
    fun advertisementButtonWithoutUrlOnlyGoesOnAndOnboardingStaysWithinItsPages() {
        val page = AdvertisementPage("Neu", null, null, PageElement.ShapeType.SQUARED, "Weiter", null)
        val ad = AdvertisementViewModel(object : GetAdvertisementPageUseCase {
            override suspend fun execute() = page
        })
        ShadowLooper.idleMainLooper()
        ad.action(AdvertisementViewModel.Actions.OnActionPressed)
        assertEquals(AdvertisementViewModel.Event.NavigateToNext, ad.state.value.event)

        val onboarding = OnBoardingViewModel(RuntimeEnvironment.getApplication().resources)
        onboarding.action(OnBoardingViewModel.Action.OnPreviousPressed)
        assertEquals(0, onboarding.state.value.index)
        repeat(5) { onboarding.action(OnBoardingViewModel.Action.OnNextPressed) }
        assertEquals(onboarding.state.value.pages.lastIndex, onboarding.state.value.index)
        assertEquals(OnBoardingViewModel.Event.None, onboarding.state.value.event)
    }

    /** stubs/backend with its advertisement page on the app's second backend (localhost:8766), chosen in the settings. */
    private fun adBackend(): String {
        val base = RuntimeEnvironment.getApplication().resources.getStringArray(de.obvolor.radioapplication.R.array.backends)[1]
        fun answers() = try { URL(base + "content.json").readText().contains("advertisement") } catch (e: IOException) { false }
        if (!answers()) {
            val server = generateSequence(File(System.getProperty("user.dir")).absoluteFile) { it.parentFile }
                .map { File(it, "stubs/backend/server.py") }.first { it.exists() }
            val process = ProcessBuilder("python3", server.path, "--port", "8766", "--with-ad")
                .redirectErrorStream(true).redirectOutput(File(System.getProperty("java.io.tmpdir"), "stub-backend-8766.log")).start()
            Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
            repeat(100) { if (!answers()) Thread.sleep(100) }
            assertTrue("stub backend with advertisement on $base", answers())
        }
        GlobalContext.get().get<SharedPreferencesDataSource>().setBackendIndex(1)
        return base
    }
}
