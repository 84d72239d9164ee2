/*
 * Renders component previews through TestingPreview in a bare ComponentActivity and checks, by
 * counting text nodes, which enabled/selected combinations and contents appear as its toggles
 * change. show registers the activity with Robolectric's package manager, launches it and sets the
 * composable. Each test calls show once before its checks. tearDown closes the scenario and stops
 * Koin. A last test checks that MediaSlider applies the caller's modifier once, through a width
 * computed from it.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import org.junit.After
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.unit.dp
import de.obvolor.radioapplication.ui.theme.RadioTheme
import de.obvolor.radioapplication.ui.components.atoms.ButtonExpandableSingletons
import de.obvolor.radioapplication.ui.components.atoms.ButtonTextSingletons
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** TestingPreview renders a component's enabled/selected combinations; its toggles switch. */
@RunWith(RobolectricTestRunner::class)
class ComponentPreviewsTest {

    /**
     * Empty rule, because each test launches its own activity through show.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var scenario: ActivityScenario<ComponentActivity>

    private fun show(content: @Composable () -> Unit) {
        val app = RuntimeEnvironment.getApplication()
        // Registers ComponentActivity with the shadow package manager so ActivityScenario can
        // resolve and launch it.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        scenario = ActivityScenario.launch(ComponentActivity::class.java)
        scenario.onActivity { it.setContent(content = content) }
    }

    @After
    fun tearDown() {
        scenario.close()
        stopKoin()
    }

    /**
     * Returns 0 rather than failing when no node has the text.
     */
    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size
    /**
     * Matches the toggleable node with this label. onNode fails if there is none or more than one.
     */
    private fun toggle(label: String) = compose.onNode(hasText(label) and isToggleable())

    @Test
    fun previewRendersTheCombinationsAndItsTogglesSwitch() {
        show { TestingPreview(ButtonTextSingletons.preview) }
        // only enabled (visible) and unselected until expanded
        assertEquals(1, count("click me!"))
        assertEquals(1, count("enabled=true selected=false"))

        // Switching Expanded on renders all four combinations, one label each, so the four counts
        // add up to 4.
        toggle("Expanded").assertIsOff().performClick()
        toggle("Expanded").assertIsOn()
        compose.waitForIdle()
        assertEquals(4, count("enabled=false selected=true") + count("enabled=true selected=true") + count("enabled=false selected=false") + count("enabled=true selected=false"))
        // ButtonText's visible follows enabled
        assertEquals(2, count("click me!"))

        // Turning Visible off hides the button in every combination, so no "click me!" text
        // remains.
        toggle("Visible").assertIsOn().performClick()
        compose.waitForIdle()
        assertEquals(0, count("click me!"))

        // Dark mode and Outlined each start off, switch on and then switch back off.
        for (label in listOf("Dark mode", "Outlined")) {
            toggle(label).assertIsOff().performClick()
            toggle(label).assertIsOn().performClick()
            toggle(label).assertIsOff()
        }
    }

    @Test
    fun expandableButtonShowsItsTextOnlyWhileExpanded() {
        show { TestingPreview(ButtonExpandableSingletons.preview) }
        // The text is absent at first, and the node described as "Testing Text" is the button that
        // expands it.
        assertEquals(0, count("Testing Text"))
        compose.onNode(hasContentDescription("Testing Text")).performClick()
        compose.waitForIdle()
        assertEquals(1, count("Testing Text"))
    }

    @Test
    fun sliderTakesTheCallersModifierOnce() {
        show {
            RadioTheme {
                // 200 dp wide minus 10 dp padding on each side leaves 180 dp. If the modifier were
                // applied twice, the padding would count twice: 200 − 20 − 20 = 160.
                MediaSlider(Modifier.width(200.dp).padding(10.dp), true, false, false, false, "Title", "Subtitle", null) {}
            }
        }
        compose.onNodeWithContentDescription("Advertisement image").assertWidthIsEqualTo(180.dp)
    }
}
