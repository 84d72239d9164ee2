/*
 * Renders the home screen from a HomeState and reports lifecycle changes and user input back
 * through the action callback. One-shot events in state.events are handled in a keyed
 * LaunchedEffect. Each event becomes a navigation, an external intent, an ad popup toggle or an
 * in-app review request, and is then acknowledged with Actions.OnEventFired. The Scaffold stacks a
 * top bar, an animated mini player, an optional bottom bar and animated page content. The icon
 * composables fall back to bundled drawables when no URL is given, and a private extension runs
 * the Play review flow on the IO dispatcher.
 */
package de.obvolor.radioapplication.ui.screens.home

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.rememberAsyncImagePainter
import com.google.android.play.core.ktx.requestReview
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.common.collect.ImmutableList
import de.obvolor.data.utils.Extensions
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.features.RadioActivity
import de.obvolor.radioapplication.ui.components.TopBar
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl.Destination
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl.Destination.ToFavorites
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl.Destination.ToHistory
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl.Destination.ToLoginWall
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl.Destination.ToPodcast
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl.Destination.ToSettingsHome
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl.Destination.ToTopicsInfo
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl.Destination.ToWebView
import de.obvolor.radioapplication.ui.screens.ad.AdPopup
import de.obvolor.radioapplication.ui.screens.ad.AdsViewModel
import de.obvolor.radioapplication.ui.screens.home.HomeViewModel.Actions
import de.obvolor.radioapplication.ui.screens.home.HomeViewModel.Events
import de.obvolor.radioapplication.ui.screens.home.HomeViewModel.HomeState
import de.obvolor.radioapplication.utils.drawBehindAd
import de.obvolor.radioapplication.utils.getKoinViewModel
import de.obvolor.radioapplication.utils.SetSystemColors
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Home screen and its different parts.
 */
@Composable
fun HomeScreen(
    state: HomeState,
    navigate: (Destination) -> Unit,
    action: (Actions) -> Unit
) {
    // The system bars get the same colour that the Scaffold below uses as its container colour, so
    // the bars blend with the screen.
    SetSystemColors(MaterialTheme.colorScheme.primaryContainer)

    // LifecycleEventEffect fires on every matching event, not only the first, so each resume and
    // each pause reaches the view model.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        action(Actions.OnResume)
    }
    LifecycleEventEffect(Lifecycle.Event.ON_PAUSE) {
        action(Actions.OnPause)
    }

    val context = LocalContext.current

    // Keyed on Unit, this runs once each time HomeScreen enters composition. The notification
    // permission exists only from Android 13 (TIRAMISU), so older devices skip the check entirely.
    LaunchedEffect(Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // The request code 1 is returned with the permission result delivered to the
                // activity.
                ActivityCompat.requestPermissions(
                    context as RadioActivity,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    1
                )
            }
        }
    }

    // The popup is shown while this is true. It is set by the ShowAd and HideAd events and cleared
    // by the popup's dismiss callback, and it is also passed to drawBehindAd.
    var showAd by remember { mutableStateOf(false) }
    val reviewScope = rememberCoroutineScope()

    // Keyed on state.events, so each new event value restarts this effect and cancels any run
    // still in progress. For that reason, longer work such as the review request is moved to
    // reviewScope.
    LaunchedEffect(state.events) {
        when (val event = state.events) {
            is Events.OpenExternalLink -> try {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(event.url)
                    )
                )
            } catch (e: ActivityNotFoundException) {
                // A missing browser is only recorded, with the cause wrapped in a tagged
                // Exception. The catch completes normally, so OnEventFired is still sent
                // afterwards.
                Extensions.throwOrRecord(Exception("navigateToUrlExternal", e))
            }

            is Events.OpenInternalLink -> {
                navigate(ToWebView(event.url, event.title))
            }

            is Events.ShowLoginWall -> {
                navigate(ToLoginWall(event.uid))
            }

            is Events.NavigateToPodcast -> {
                navigate(ToPodcast(event.uid))
            }

            is Events.NavigateToSettings -> {
                navigate(ToSettingsHome)
            }

            Events.ShowSubscriptionInfo -> {
                navigate(ToTopicsInfo)
            }

            Events.NavigateToHistory -> {
                navigate(ToHistory)
            }

            Events.NavigateToFavorites -> {
                navigate(ToFavorites)
            }

            Events.ShowAd -> {
                showAd = true
            }

            Events.HideAd -> showAd = false

            // Launched in the screen's scope, so the restart that OnEventFired causes does not
            // cancel the review request; leaving the screen does.
            Events.ShowInAppReviewDialog -> reviewScope.showReviewDialog(context)

            // Returning here skips the acknowledgement below, so only real events are reported as
            // fired.
            Events.None -> return@LaunchedEffect
        }
        // The acknowledgement is sent only after the event has been handled, which keeps each
        // event from being handled twice.
        action(Actions.OnEventFired)
    }

    // The ads view model is looked up only while the popup is visible, not on every composition of
    // the screen.
    if (showAd) {
        // The ads scope is created and linked to the activity scope by getKoinViewModel
        val adsViewModel: AdsViewModel = getKoinViewModel("ads", "adsScope")
        val state by adsViewModel.state.collectAsStateWithLifecycle()
        // Dismissing the popup clears the local flag directly, without going through the view
        // model.
        AdPopup(state) {
            showAd = false
        }
    }

    // The top bar title uses getOrNull(state.index), so an index outside bottomNavigation gives a
    // null title instead of throwing.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .drawBehindAd(showAd)
            .navigationBarsPadding(),
        topBar = {
            TopBar(
                title = state.bottomNavigation.getOrNull(state.index)?.title,
                actions = { with(TopBarContent(state, action)) { invoke() } }
            )
        },
        bottomBar = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The mini player slides in over 800 ms, starting from FullHeightOffset. It
                // appears and disappears with state.showMiniPlayer.
                AnimatedVisibility(
                    visible = state.showMiniPlayer,
                    enter = slideInVertically(tween(800), FullHeightOffset)
                ) {
                    MiniPlayerContent(navigate)
                }
                // The bottom bar is drawn only with two or more navigation entries. With zero or
                // one entry, only the mini player can occupy the bottom slot.
                if (state.bottomNavigation.size > 1)
                    // The window insets are set to zero because navigationBarsPadding on the
                    // Scaffold already keeps the content clear of the navigation bar.
                    BottomAppBar(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(56.dp)
                            .background(colorResource(R.color.bg_bottom_nav)),
                        containerColor = colorResource(R.color.bg_bottom_nav),
                        windowInsets = WindowInsets(0.dp, 0.dp, 0.dp, 0.dp)
                    ) {
                        with(BottomBarContent(state, action)) { invoke() }
                    }
            }
        },
        containerColor = MaterialTheme.colorScheme.primaryContainer
    ) { paddingValues ->
        val items = state.page?.items ?: ImmutableList.of()
        // A null page falls back to an empty list. AnimatedContent compares items, so a new list
        // runs PageTransition between the old and new pages.
        AnimatedContent(items, transitionSpec = PageTransition, label = "HomeContent") {
            // HomeScreenAnimatedContent returns a function. It is called here with the
            // AnimatedContent scope and the target item list.
            HomeScreenAnimatedContent(paddingValues, action, state)(this, it)
        }
    }
}

/**
 * Settings and history prefer a remote icon URL and fall back to bundled drawables when the URL is
 * null. Favorites always uses the bundled empty-heart drawable.
 */
@Composable
fun NavigationIcon(
    action: HomeViewModel.TopNavigationTypes,
    icon: String?
) {
    Icon(
        painter = when (action) {
            HomeViewModel.TopNavigationTypes.TOP_NAV_SETTINGS -> icon?.let {
                rememberAsyncImagePainter(icon)
            } ?: painterResource(id = R.drawable.ic_settings)

            HomeViewModel.TopNavigationTypes.TOP_NAV_HISTORY -> icon?.let {
                rememberAsyncImagePainter(icon)
            } ?: painterResource(id = R.drawable.ic_history)

            HomeViewModel.TopNavigationTypes.TOP_NAV_FAVORITES -> {
                painterResource(id = R.drawable.ic_heart_empty)
            }
        },
        contentDescription = when (action) {
            HomeViewModel.TopNavigationTypes.TOP_NAV_SETTINGS -> "Settings Icon"
            HomeViewModel.TopNavigationTypes.TOP_NAV_HISTORY -> "History Icon"
            HomeViewModel.TopNavigationTypes.TOP_NAV_FAVORITES -> "Favorites Icon"
        },
        tint = colorResource(R.color.colorPrimary),
    )
}

/**
 * A null URL falls back to the explore drawable. A selected item is tinted with the theme's
 * primary colour, and other items use the colorPrimary resource.
 */
@Composable
fun BottomNavigationIcon(url: String?, isSelected: Boolean) {
    val painter = url?.let {
        rememberAsyncImagePainter(it)
    } ?: painterResource(R.drawable.ic_explore)

    val tint =
        if (isSelected) MaterialTheme.colorScheme.primary else colorResource(R.color.colorPrimary)
    Icon(painter = painter, contentDescription = "Bottom Navigation Icon", tint = tint)
}

/**
 * Show the Google Play in-app review dialog.
 */
private fun CoroutineScope.showReviewDialog(
    context: Context
) {
    // Launched in the screen's coroutine scope, so leaving the screen cancels this coroutine too.
    launch(Dispatchers.IO) {
        // runCatching also catches CancellationException, which is thrown when leaving the screen
        // cancels reviewScope. That case is filtered out below.
        runCatching {
            val manager = ReviewManagerFactory.create(context)
            val activity = context as RadioActivity
            // requestReview suspends until Play returns the review info, and launchReviewFlow then
            // starts the dialog with it. Play decides whether the dialog is actually shown.
            val request = manager.requestReview()
            manager.launchReviewFlow(activity, request)
        }.exceptionOrNull()?.let { error ->
            if (error !is CancellationException) {
                Extensions.throwOrRecord(Exception("showReviewDialog", error))
            }
        }
    }
}
