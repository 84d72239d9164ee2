/*
 * Asks Firebase Messaging for the token asynchronously, then either puts it on the clipboard with
 * a short toast or shows the error in a long toast. The activity finishes once the task completes,
 * whether it succeeded or failed.
 */
package de.obvolor.radioapplication.features.shortcuts.copyfcmtoken

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import com.google.firebase.messaging.FirebaseMessaging
import de.obvolor.radioapplication.R
import org.koin.android.ext.android.inject

/** Debug shortcut: copies the Firebase messaging token to the clipboard, or says why it cannot. */
class CopyFCMTokenActivity : ComponentActivity() {

    private val clipboardManager: ClipboardManager by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Passing the activity ties each listener to its lifecycle, so the listeners are
            // dropped once it stops.
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener(this) { token ->
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("FCM Token", token))
                    Toast.makeText(this, R.string.fcm_token_copied, Toast.LENGTH_SHORT).show()
                }
                .addOnFailureListener(this) { e -> fail(e) }
                .addOnCompleteListener(this) { finish() }
        } catch (e: Exception) {
            // A synchronous throw means no listener was attached, so the activity has to finish
            // here itself.
            fail(e)
            finish()
        }
    }

    private fun fail(e: Exception) =
        Toast.makeText(this, getString(R.string.fcm_token_failed, e.message ?: e.javaClass.simpleName), Toast.LENGTH_LONG).show()

    companion object {
        val TAG: String = CopyFCMTokenActivity::class.java.name
    }
}
