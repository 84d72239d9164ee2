// Starts the app under Robolectric (its Android host here) against the running stub backend, as a user starts it:
// prints the texts of each screen it reaches and writes a PNG of each under target/screens/. A launcher, not a test:
// it is built and run only by `mvn -Plaunch test`.
package de.obvolor.radioapplication.launcher

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import de.obvolor.radioapplication.PlayServicesHost
import de.obvolor.radioapplication.features.RadioActivity
import de.obvolor.radioapplication.features.bindPlaybackService
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppLauncher {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val out = File("target/screens").apply { mkdirs() }
    private var count = 0
    private lateinit var scenario: ActivityScenario<RadioActivity>

    @Test
    fun launch() {
        PlayServicesHost.install()
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.processName = app.packageName // as on a device: WorkManager runs work only in the default process
        bindPlaybackService() // Robolectric binds no service by itself
        scenario = ActivityScenario.launch(Intent(app, RadioActivity::class.java).setAction(Intent.ACTION_MAIN))
        compose.waitForIdle()
        val splash = screen("splash")
        while (true) {
            val dialog = waitForNext(splash) ?: break
            dialog("consent", dialog)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        screen("next")
    }

    /** Runs the app's clock until a dialog shows or the compose texts change and settle; returns the dialog. */
    private fun waitForNext(before: List<String>): AlertDialog? {
        var previous = before
        for (i in 0 until 120) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250))
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.let { return it }
            val now = texts()
            if (now != before && now == previous && now.isNotEmpty()) return null
            previous = now
        }
        return null
    }

    private fun texts(): List<String> = runCatching {
        compose.onAllNodes(isRoot()).fetchSemanticsNodes(atLeastOneRootRequired = false).flatMap { collect(it) }
    }.getOrDefault(emptyList())

    private fun collect(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            (node.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList()).map { "[$it]" } +
            node.children.flatMap { collect(it) }

    private fun screen(name: String): List<String> {
        val texts = texts()
        val file = File(out, "${++count}-$name.png")
        scenario.onActivity { draw(it.window.decorView, file) }
        println("== Screen $count ($name) -> $file\n" + texts.joinToString("\n") { "  $it" })
        return texts
    }

    private fun draw(view: View, file: File) {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun dialog(name: String, dialog: AlertDialog) {
        val file = File(out, "${++count}-$name.png")
        draw(dialog.window!!.decorView, file)
        val texts = listOfNotNull(
            shadowOf(dialog).title?.toString(), shadowOf(dialog).message?.toString(),
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.text?.toString(),
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.text?.toString(),
        )
        println("== Screen $count ($name dialog) -> $file\n" + texts.joinToString("\n") { "  $it" })
    }
}
