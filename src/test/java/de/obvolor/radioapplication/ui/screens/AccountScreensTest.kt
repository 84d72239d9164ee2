/*
 * Tests the onboarding, first-login, login-wall and advertisement screens with view models from
 * the app's Koin scopes, shown in a bare ComponentActivity. show makes each screen the start route
 * of a NavHost that also holds the app's sign-in routes, and uses the real navigate handler. Every
 * destination is recorded in destinations, and every action the handler passes on is recorded in
 * actions, which the tests check for NextScreen. The advertisement tests pick the backend:
 * adBackend starts or reuses a stub on the second backend and selects it in preferences before the
 * view model is created. Some tests also build view models by hand and drive them with the main
 * looper, without any UI.
 */
package de.obvolor.radioapplication.ui.screens

import android.content.ComponentName
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ActivityScenario
import de.obvolor.data.StubBackend
import de.obvolor.data.source.sharedpreferences.SharedPreferencesDataSource
import de.obvolor.domain.model.AdvertisementPage
import de.obvolor.domain.model.PageElement
import de.obvolor.domain.repositories.OAuthRepository
import de.obvolor.domain.usecases.content.GetAdvertisementPageUseCase
import de.obvolor.radioapplication.features.RadioViewModel.Actions
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl.Destination
import de.obvolor.radioapplication.ui.navigation.SetupNavGraphNavigateHandler
import de.obvolor.radioapplication.ui.screens.advertisement.AdvertisementScreen
import de.obvolor.radioapplication.ui.screens.advertisement.AdvertisementViewModel
import de.obvolor.radioapplication.ui.screens.firstlogin.FirstLoginScreen
import de.obvolor.radioapplication.ui.screens.firstlogin.FirstLoginViewModel
import de.obvolor.radioapplication.ui.screens.loginwall.LoginWallScreen
import de.obvolor.radioapplication.ui.screens.loginwall.LoginWallViewModel
import de.obvolor.radioapplication.ui.screens.onboarding.OnBoardingViewModel
import de.obvolor.radioapplication.ui.screens.onboarding.OnboardingScreen
import de.obvolor.radioapplication.ui.screens.signin.navSignIn
import de.obvolor.radioapplication.ui.theme.RadioTheme
import java.io.File
import java.io.IOException
import java.net.URL
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Onboarding, first login, login wall and advertisement page with their view models from the app's Koin modules
 * (accountModule scopes), the real navigate handler and the sign-in routes of the app's graph.
 */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Nullable because some tests never call show, and tearDown closes it only if set.
     */
    private var scenario: ActivityScenario<ComponentActivity>? = null

    /**
     * Filled through the navigate handler's callback in the order actions arrive.
     */
    private val actions = mutableListOf<Actions>()
    /**
     * Every destination passed to navigate, including ToWebView ones that are not navigated.
     */
    private val destinations = mutableListOf<Destination>()

    /** firebase-sessions' binding never connects under Robolectric; its NPE must not end the JVM through Crashlytics. */
    @Before
    fun setUp() = Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("uncaught on ${t.name}: $e") }

    @After
    fun tearDown() {
        scenario?.close()
        stopKoin()
    }

    /**
     * The scope id is the given name, and its qualifier is that name plus "Scope": "loginWall"
     * resolves in named("loginWallScope"). params are passed on to the definition, so the login
     * wall receives "station-1".
     */
    private inline fun <reified T : Any> viewModel(scope: String, vararg params: Any?): T =
        GlobalContext.get().getOrCreateScope(scope, named(scope + "Scope")).get { parametersOf(*params) }

    /** Shows [screen] as the start route of a graph that also holds the app's sign-in routes. */
    private fun show(size: DpSize = DpSize(411.dp, 891.dp), screen: @Composable ((Destination) -> Unit) -> Unit) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        scenario = ActivityScenario.launch(ComponentActivity::class.java)
        scenario!!.onActivity { it.setContent {
            RadioTheme(size = size) {
                val nav = rememberNavController()
                val handler = SetupNavGraphNavigateHandler({ actions += it }, nav, LocalContext.current)
                // A ToWebView destination is recorded but not handed to the handler, so the screen
                // stays in the graph.
                val navigate: (Destination) -> Unit = { destinations += it; if (it !is Destination.ToWebView) handler(it) }
                NavHost(nav, startDestination = "screen") {
                    composable("screen") { screen(navigate) }
                    navSignIn(navigate)
                }
            }
        } }
        // Waits for the first composition before the caller's assertions.
        rule.waitForIdle()
    }

    /**
     * Matches substrings, so a fragment is enough to find longer texts.
     */
    private fun text(text: String) = rule.onNodeWithText(text, substring = true)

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
        val vm = viewModel<OnBoardingViewModel>("onboarding")
        show(DpSize(1280.dp, 1100.dp)) { OnboardingScreen(it, vm.state.collectAsState().value, vm.action) }
        text("LIVE HÖREN").assertIsDisplayed()
        text("1/3").assertIsDisplayed()
        // The same node advances every page, and on the last page it finishes onboarding.
        val next = rule.onNodeWithContentDescription("Get Started")
        next.performClick(); rule.waitForIdle()
        text("DEINE FAVORITEN").assertIsDisplayed()
        text("2/3").assertIsDisplayed()
        // The "right" node goes back one page: 2/3 becomes 1/3.
        rule.onNodeWithContentDescription("right").performClick(); rule.waitForIdle()
        text("1/3").assertIsDisplayed()
        next.performClick(); rule.waitForIdle()
        next.performClick(); rule.waitForIdle()
        text("3/3").assertIsDisplayed()
        text("Nachrichten zu deinen Themen").assertIsDisplayed()
        // Clicks so far went 1→2, back to 1, then 2 and 3. NextScreen is emitted only by the next
        // click on page 3.
        assertFalse(Actions.NextScreen in actions)
        next.performClick(); rule.waitForIdle()
        assertTrue(Actions.NextScreen in actions)
    }

    @Test
    fun firstLoginShowsItsTextsRegisterReachesSignInAndSkipGoesOn() {
        val oAuth = GlobalContext.get().get<OAuthRepository>()
        val vm = viewModel<FirstLoginViewModel>("firstLogin")
        show { FirstLoginScreen(it, vm.state.collectAsState().value, vm.action) }
        text("Jetzt anmelden").assertIsDisplayed()
        text("Lieblingssender speichern").assertIsDisplayed()
        text("Wir verarbeiten Daten").assertIsDisplayed()
        signInStandInGoesBack({ text("Registrieren").performClick() }, backTo = "Jetzt anmelden")
        // After the register round trip the repository reports true, and after Skip it reports
        // false.
        assertTrue(oAuth.shouldLoginBeenShown())
        text("Überspringen").performClick(); rule.waitForIdle()
        assertTrue(Actions.NextScreen in actions)
        assertFalse(oAuth.shouldLoginBeenShown())
    }

    @Test
    fun loginWallShowsItsTextsAndRegisterReachesSignIn() {
        showLoginWall()
        rule.onNodeWithContentDescription("Radio Logo Image").assertIsDisplayed()
        text("Jetzt anmelden").assertIsDisplayed()
        signInStandInGoesBack({ text("Registrieren").performClick() }, backTo = "Abbrechen")
        text("Du hast schon ein Konto? Anmelden").assertIsDisplayed()
        text("Wir verarbeiten Daten").assertIsDisplayed()
    }

    private fun showLoginWall() {
        val vm = viewModel<LoginWallViewModel>("loginWall", "station-1")
        assertEquals("station-1", vm.uiState.value.uid)
        show { LoginWallScreen(it, vm.action, vm.uiState.collectAsState().value) }
    }

    @Test
    fun loginWallCancelGoesBack() {
        showLoginWall()
        text("Abbrechen").performClick(); rule.waitForIdle()
        // Cancel navigates back, which shows as ToBack as the last recorded destination.
        assertEquals(Destination.ToBack(), destinations.last())
    }

    @Test
    fun advertisementShowsTheBackendsPageAndItsButtonOpensTheUrlAndGoesOn() {
        // Runs before the view model is created, so its load goes to the backend selected here.
        val base = adBackend()
        val vm = viewModel<AdvertisementViewModel>("advertisement")
        show { AdvertisementScreen(it, vm.state.collectAsState().value, vm.action) }
        // The page loads asynchronously, so the test waits up to 10 s for its headline.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Jetzt neu", substring = true).fetchSemanticsNodes().isNotEmpty() }
        text("Jetzt neu: Hafenwelle").assertIsDisplayed()
        text("Der Sender am Wasser").assertIsDisplayed()
        rule.onNodeWithContentDescription("Advertisement image").assertIsDisplayed()
        text("Mehr erfahren").performClick(); rule.waitForIdle()
        // The button started an ACTION_VIEW intent for the page's URL under the selected backend,
        // and NextScreen was sent as well.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(base + "pages/advertisement.html", intent.dataString)
        assertTrue(Actions.NextScreen in actions)
    }

    @Test
    fun withoutAnAdvertisementPageOrWhenReadingItFailsTheScreenGoesOn() {
        // ensureRunning starts the default stub, whose content has no advertisement page, so the
        // screen moves on by itself.
        StubBackend.ensureRunning() // the first backend: the stub without --with-ad
        val vm = viewModel<AdvertisementViewModel>("advertisement")
        show { AdvertisementScreen(it, vm.state.collectAsState().value, vm.action) }
        rule.waitUntil(10_000) { Actions.NextScreen in actions }
        // Built by hand around a use case that throws. After the main looper idles, the failure
        // also yields NavigateToNext.
        val failing = AdvertisementViewModel(object : GetAdvertisementPageUseCase {
            override suspend fun execute(): AdvertisementPage? = throw IOException("offline")
        })
        ShadowLooper.idleMainLooper()
        assertEquals(AdvertisementViewModel.Event.NavigateToNext, failing.state.value.event)
    }

    @Test
    fun advertisementButtonWithoutUrlOnlyGoesOnAndOnboardingStaysWithinItsPages() {
        // With nulls in the page's optional fields, pressing its action still yields
        // NavigateToNext.
        val page = AdvertisementPage("Neu", null, null, PageElement.ShapeType.SQUARED, "Weiter", null)
        val ad = AdvertisementViewModel(object : GetAdvertisementPageUseCase {
            override suspend fun execute() = page
        })
        ShadowLooper.idleMainLooper()
        ad.action(AdvertisementViewModel.Actions.OnActionPressed)
        assertEquals(AdvertisementViewModel.Event.NavigateToNext, ad.state.value.event)

        val onboarding = OnBoardingViewModel(RuntimeEnvironment.getApplication().resources)
        // Previous on the first page keeps index 0. Five Next presses stop at the last index, and
        // the view model alone leaves the event at None.
        onboarding.action(OnBoardingViewModel.Action.OnPreviousPressed)
        assertEquals(0, onboarding.state.value.index)
        repeat(5) { onboarding.action(OnBoardingViewModel.Action.OnNextPressed) }
        assertEquals(onboarding.state.value.pages.lastIndex, onboarding.state.value.index)
        assertEquals(OnBoardingViewModel.Event.None, onboarding.state.value.event)
    }

    /** stubs/backend with its advertisement page on the app's second backend (localhost:8766), chosen in the settings. */
    private fun adBackend(): String {
        // Uses the second entry of the app's backends array as the base URL.
        val base = RuntimeEnvironment.getApplication().resources.getStringArray(de.obvolor.radioapplication.R.array.backends)[1]
        // True only if content.json can be fetched and mentions "advertisement". Any IOException
        // counts as no answer.
        fun answers() = try { URL(base + "content.json").readText().contains("advertisement") } catch (e: IOException) { false }
        if (!answers()) {
            // Walks up from the working directory to the first parent holding
            // stubs/backend/server.py. first throws if none exists.
            val server = generateSequence(File(System.getProperty("user.dir")).absoluteFile) { it.parentFile }
                .map { File(it, "stubs/backend/server.py") }.first { it.exists() }
            // Starts the stub on port 8766 with its advertisement page, and writes the output to a
            // log file in the temp directory.
            val process = ProcessBuilder("python3", server.path, "--port", "8766", "--with-ad")
                .redirectErrorStream(true).redirectOutput(File(System.getProperty("java.io.tmpdir"), "stub-backend-8766.log")).start()
            // The server is stopped only when the JVM exits, so later tests reuse it through the
            // answers check.
            Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
            // Waits at most about 10 s, 100 tries of 100 ms, before the assertion.
            repeat(100) { if (!answers()) Thread.sleep(100) }
            assertTrue("stub backend with advertisement on $base", answers())
        }
        // Index 1 selects the same backend whose base URL is returned.
        GlobalContext.get().get<SharedPreferencesDataSource>().setBackendIndex(1)
        return base
    }
}
