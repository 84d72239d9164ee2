/*
 * Hosts the radio app's Compose UI and forwards lifecycle events and notification taps to
 * RadioViewModel as actions. onCreate draws edge to edge, starts the asynchronous Cast lookup,
 * publishes launcher shortcuts, handles the launching intent and sets the content. onNewIntent
 * repeats the notification handling for later taps. Cast availability moves from the listener
 * through setCastAvailable into castAvailable. mCastContext stays null until the injected task
 * succeeds.
 */
package de.obvolor.radioapplication.features

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import android.webkit.URLUtil
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.graphics.toComposeRect
import androidx.compose.ui.platform.LocalDensity
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.window.layout.WindowMetricsCalculator
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.tasks.Task
import de.obvolor.data.utils.Extensions.throwOrRecord
import de.obvolor.data.utils.Extensions.toMap
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.features.shortcuts.choosebackend.ChooseBackendActivity
import de.obvolor.radioapplication.features.shortcuts.copyfcmtoken.CopyFCMTokenActivity
import de.obvolor.radioapplication.ui.navigation.RadioNavigation
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl
import de.obvolor.radioapplication.ui.theme.RadioTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.scope.Scope
import java.util.Locale

class RadioActivity : AppCompatActivity(), AndroidScopeComponent,
                      RadioNavigation by RadioNavigationImpl() {
    internal val viewModel: RadioViewModel by viewModel()

    /**
     * Resolved from Koin and completes asynchronously, so the Cast context is not available
     * synchronously in onCreate.
     */
    private val castContextTask: Task<CastContext> by inject()
    /**
     * Null until castContextTask succeeds, so the safe calls in onResume and onPause do nothing
     * before then.
     */
    private var mCastContext: CastContext? = null
    private val mCastStateListener = CastStateListener { state ->
        setCastAvailable(state)
    }

    /**
     * Starts false and turns true only after a state other than NO_DEVICES_AVAILABLE is reported.
     */
    val castAvailable = MutableStateFlow(false)

    override val scope: Scope by activityScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars, so the Compose UI has to handle insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setCast()
        setShortCuts()

        // Covers the intent that created the activity; later intents arrive through onNewIntent.
        prepareNotification(intent)

        setContent {
            // The bounds are in pixels, and the density turns them into a dp size so the theme can
            // size its layout to this window.
            val windowMetrics = WindowMetricsCalculator.getOrCreate()
                .computeCurrentWindowMetrics(this@RadioActivity)
            val windowSize = with(LocalDensity.current) {
                windowMetrics.bounds.toComposeRect().size.toDpSize()
            }
            RadioTheme(size = windowSize) {
                SetupNavGraph(
                    state = viewModel.state.collectAsStateWithLifecycle().value,
                    action = viewModel.action,
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        viewModel.action(RadioViewModel.Actions.OnStart)
    }

    override fun onResume() {
        super.onResume()
        mCastContext?.addCastStateListener(mCastStateListener)
    }

    override fun onPause() {
        mCastContext?.removeCastStateListener(mCastStateListener)
        super.onPause()
    }
    override fun onStop() {
        // OnStop is sent before super, matching OnStart sent after super in onStart.
        viewModel.action(RadioViewModel.Actions.OnStop)
        super.onStop()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        prepareNotification(intent)
    }

    // Opens the URL carried by a push notification, or a fallback page if none is usable
    private fun prepareNotification(intent: Intent) {
        when (intent.action) {
            Intent.ACTION_MAIN -> {
                // Keys are lowercased with Locale.ROOT so "URL" or "Url" still match "url"
                // whatever the device language.
                intent.extras?.toMap()?.mapKeys {
                    it.key.lowercase(Locale.ROOT)
                }?.let { data ->
                    if (data.containsKey("google.message_id")) {
                        var shouldOpenUrl: String? = null
                        (data["url"] as String?)?.let {
                            // Values that don't look like a web address become null and take the
                            // fallback path.
                            if (Patterns.WEB_URL.matcher(it).matches()) it else null
                        }?.let { urlOpen ->
                            val url = if (URLUtil.isHttpUrl(urlOpen) || URLUtil.isHttpsUrl(urlOpen)) {
                                urlOpen
                            } else {
                                "https://$urlOpen"
                            }


                            // appendQueryParameter adds appView=true with ? or & as the existing
                            // query needs; storing the result skips the fallback below.
                            shouldOpenUrl = Uri.parse(
                                url
                            ).buildUpon()
                                .appendQueryParameter("appView", "true")
                                .build()
                                .toString()
                                .also {
                                    viewModel.action(RadioViewModel.Actions.OpenUrl(it))
                                }
                        }
                        // Reached when url is absent or fails the pattern; the payload is recorded
                        // and a fixed page opens instead.
                        if (shouldOpenUrl == null) {
                            throwOrRecord(Exception("Notification with no URL | data:$data"))
                            viewModel.action(
                                RadioViewModel.Actions.OpenUrl(
                                    "https://news.example/on-air/breaking-news-app.html?appView=true"
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    private fun setShortCuts() {
        // The IDs are the target activities' TAGs, so calling this on every onCreate updates the
        // same two shortcuts rather than adding new ones.
        val shortcutChangeBackend = ShortcutInfoCompat.Builder(this, ChooseBackendActivity.TAG)
            .setShortLabel("Choose backend")
            .setLongLabel("Choose backend")
            .setIcon(
                IconCompat.createWithResource(
                    this,
                    R.drawable.ic_settings
                )
            )
            .setIntent(
                Intent(applicationContext, ChooseBackendActivity::class.java).apply {
                    // A shortcut intent must carry an action, or building it throws.
                    action = Intent.ACTION_VIEW
                }
            )
            .build()

        val shortCutCopyFCMToken = ShortcutInfoCompat.Builder(this, CopyFCMTokenActivity.TAG)
            .setShortLabel("Copy FCM Token")
            .setLongLabel("Copy FCM Token")
            .setIcon(
                IconCompat.createWithResource(
                    this,
                    R.drawable.ic_content_copy
                )
            )
            .setIntent(
                Intent(applicationContext, CopyFCMTokenActivity::class.java).apply {
                    action = Intent.ACTION_VIEW
                }
            )
            .build()

        ShortcutManagerCompat.addDynamicShortcuts(
            this,
            listOf(shortcutChangeBackend, shortCutCopyFCMToken)
        )
    }

    private fun setCast() {
        // The listener is also attached here because onResume may run while mCastContext is still
        // null. The current state is published first so castAvailable is right before any change
        // arrives.
        castContextTask.addOnSuccessListener { castContext ->
            setCastAvailable(castContext.castState)
            castContext.addCastStateListener(mCastStateListener)
            mCastContext = castContext
        }.addOnFailureListener { e -> throwOrRecord(e) }
    }

    private fun setCastAvailable(state: Int) {
        // Launched in lifecycleScope on the main thread, so a pending emission is cancelled once
        // the activity is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            // NOT_CONNECTED, CONNECTING and CONNECTED all count as available.
            castAvailable.emit(state != CastState.NO_DEVICES_AVAILABLE)
        }
    }

    companion object {
        val TAG: String = RadioActivity::class.java.name
    }
}
