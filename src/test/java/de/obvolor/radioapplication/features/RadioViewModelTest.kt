/*
 * Builds RadioViewModel from the running app Koin and a RadioActivity scope, but replaces the
 * permission repository and the advertisement use case with objects that read two mutable fields.
 * Each test steers the start-screen sequence by changing those fields between actions. send pushes
 * an action, runs the main looper until idle, takes the resulting event and acknowledges it with
 * OnEventFired, so each call sees only the event its own action produced.
 */
package de.obvolor.radioapplication.features

import android.os.Looper
import com.usercentrics.sdk.UsercentricsServiceConsent
import de.obvolor.domain.model.AdvertisementPage
import de.obvolor.domain.model.PageElement
import de.obvolor.domain.model.Permission
import de.obvolor.domain.repositories.PermissionRepository
import de.obvolor.domain.usecases.content.GetAdvertisementPageUseCase
import de.obvolor.radioapplication.features.RadioViewModel.Actions
import de.obvolor.radioapplication.features.RadioViewModel.Event
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start-screen rule and the notification links of RadioViewModel (real Koin, faked consent and advertisement). */
@RunWith(RobolectricTestRunner::class)
class RadioViewModelTest {

    private var consentNeeded = true
    private var advertisement: () -> AdvertisementPage? = { null }
    /**
     * Bound before the scope is created, so the player controller from RadioActivity's scope can
     * connect to it.
     */
    private val service = bindPlaybackService()
    /**
     * The Koin the application started; tearDown stops it after closing the scope and the service
     * that depend on it.
     */
    private val koin = GlobalContext.get()
    private val scope = koin.createScope<RadioActivity>()

    private val viewModel = RadioViewModel(
        scope.get(),
        object : PermissionRepository {
            override suspend fun shouldCollectConsent() = consentNeeded
            override suspend fun isVendorEnabled(permission: Permission.PermissionType) = true
            override fun setServiceConsents(consent: List<UsercentricsServiceConsent>) = Unit
        },
        koin.get(),
        object : GetAdvertisementPageUseCase {
            override suspend fun execute() = advertisement()
        },
        koin.get(),
        koin.get(),
    )

    @After
    fun tearDown() {
        // The scope and service are released first and Koin is stopped last, so the next test's
        // application can start a new one.
        scope.close()
        service.destroy()
        stopKoin()
    }

    /** Sends the action and returns the event it leads to (then marks it fired). */
    private fun send(action: Actions): Event {
        viewModel.action(action)
        shadowOf(Looper.getMainLooper()).idle()
        return viewModel.state.value.event.also { viewModel.action(Actions.OnEventFired) }
    }

    private fun next() = send(Actions.NextScreen)

    @Test
    fun startScreensGoConsentThenAdvertisementThenHome() {
        // While consent is still needed, the first screen is the permissions screen.
        assertEquals(Event.ShowNext("first_permissions"), next())
        consentNeeded = false
        advertisement = { AdvertisementPage("Neu", null, null, PageElement.ShapeType.SQUARED, "Mehr", null) }
        // A non-null advertisement page puts its screen before home.
        assertEquals(Event.ShowNext("advertisement"), next())
        assertEquals(Event.ShowNext("home"), next())
        // Start screens are through: a further NextScreen changes nothing.
        assertEquals(Event.None, next())
    }

    @Test
    fun givenConsentAndAFailingAdvertisementCheckGoStraightHome() {
        consentNeeded = false
        advertisement = { throw IllegalStateException("content not loaded") }
        // An exception from the advertisement use case counts as no advertisement, and consent
        // already given skips the permissions screen.
        assertEquals(Event.ShowNext("home"), next())
    }

    @Test
    fun notificationLinkWaitsForTheStartScreensAndThenOpensInTheWebView() {
        val url = "https://news.example/a.html?x=1&appView=true"
        // A link that arrives before the start screens finish emits nothing yet; it is kept and
        // replaces home as the target once consent is no longer needed.
        assertEquals(Event.None, send(Actions.OpenUrl(url)))
        assertEquals(Event.ShowNext("first_permissions"), next())
        consentNeeded = false
        // The route is web_view, then the URL-encoded link, then its host, each as a path segment.
        assertEquals(Event.ShowNext("web_view/https%3A%2F%2Fnews.example%2Fa.html%3Fx%3D1%26appView%3Dtrue/news.example"), next())
        // Once home, a link opens at once.
        assertEquals(Event.ShowNext("web_view/https%3A%2F%2Fx.example%2F/x.example"), send(Actions.OpenUrl("https://x.example/")))
    }
}
