/*
 * Builds the settings UI in Jetpack Compose and switches between a one-pane phone layout and a
 * two-pane layout once the width from LocalSettings exceeds 500dp. SettingsScreen owns a nested
 * NavController. It turns each one-shot event in uiState.event into nested navigation, an
 * app-level destination or an external link, then acknowledges it with OnEventFired. Compact hosts
 * the settings pages in a NavHost with slide and fade transitions, while Extend places
 * SettingsHome beside a second Scaffold for the chosen page. The row composables RowLink,
 * RowSwitch and AppOptions draw single entries and report taps back as Actions, which the view
 * model answers with new state.
 */
package de.obvolor.radioapplication.ui.screens.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import de.obvolor.data.utils.Extensions
import de.obvolor.radioapplication.features.RadioActivity
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl
import de.obvolor.radioapplication.ui.screens.settings.SettingsViewModel.Events
import de.obvolor.radioapplication.ui.screens.settings.SettingsViewModel.Screen
import de.obvolor.radioapplication.ui.screens.usercentrics.UsercentricsScreen
import de.obvolor.radioapplication.ui.screens.usercentrics.UsercentricsViewModel
import de.obvolor.radioapplication.ui.theme.LocalSettings
import de.obvolor.radioapplication.utils.SetSystemColors
import org.koin.androidx.compose.defaultExtras
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.compose.getKoin
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.qualifier.named
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.VerticalDivider
import androidx.compose.ui.Alignment
import androidx.navigation.NavHostController
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.fillMaxSize
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import de.obvolor.radioapplication.ui.screens.settings.SettingsViewModel.Actions
import de.obvolor.radioapplication.ui.screens.settings.SettingsViewModel.States
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import de.obvolor.radioapplication.R
import androidx.compose.ui.res.stringArrayResource
import de.obvolor.domain.model.BufferSize
import de.obvolor.domain.model.SoundQuality
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.ripple
import androidx.compose.material3.Icon
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.ui.res.colorResource
import androidx.compose.material3.RadioButton

/**
 * Stateless entry point: all state comes in as uiState and every user intent goes out through
 * actions. settingsRoute picks the page to open first, and navigate handles destinations that lie
 * outside the nested settings graph.
 */
@OptIn(KoinInternalApi::class)
@Composable
fun SettingsScreen(
    settingsRoute: String,
    navigate: (RadioNavigationImpl.Destination) -> Unit,
    uiState: SettingsViewModel.States,
    actions: (SettingsViewModel.Actions) -> Unit
) {
    // LocalSettings supplies both the flavour colours and the window width that the layout
    // decisions below compare against 500dp.
    val settings = LocalSettings.current
    val colors = settings.flavorColors
    // Tints the system bars with the settings background so they match the screen.
    SetSystemColors(colors.settingsBackground)

    // Fires on every return to ON_RESUME, not just the first start, so the view model can refresh
    // its state after the user comes back to the screen.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        actions.invoke(SettingsViewModel.Actions.OnResume)
    }

    // This controller belongs to the settings screen alone and is separate from the app-level
    // navigation behind navigate. remember keeps its back stack across recompositions.
    val navController = rememberNavController()
    // Reading the entry as state makes currentRoute update after each navigation, which the Back
    // branch and the phone title depend on.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route

    val context = LocalContext.current

    // Wide layouts count as tablet
    val isTablet = LocalSettings.current.width > 500.dp

    // Settings Screen Event Handling
    LaunchedEffect(uiState.event) {
        // Keyed on the event, so the effect restarts each time the view model publishes a new one.
        // A new event cancels any run that is still in progress.
        when (uiState.event) {
            // The early return skips the OnEventFired call at the end, so the idle None state
            // never produces an acknowledgement.
            Events.None -> return@LaunchedEffect
            // launchSingleTop stops a repeated event from stacking a second copy of a page that is
            // already on top.
            Events.ShowAppSettings -> navController.navigate(Screen.SoundSettings.route) { launchSingleTop = true }
            Events.ShowInformation -> navController.navigate(Screen.Information.route) { launchSingleTop = true }
            Events.ShowTopics -> navController.navigate(Screen.SettingsMessages.route) { launchSingleTop = true }
            // These sub-pages are pushed as ordinary entries, so the popBackStack in the Back
            // branch returns to whichever page opened them.
            Events.ShowBufferOptions -> navController.navigate(Screen.BufferOptions.route)
            Events.ShowSoundQuality -> navController.navigate(Screen.SoundOptions.route)
            // Back depends on layout and route. On a tablet, the three top-level pages sit beside
            // the list, so Back from them leaves settings, while Back from a deeper page such as
            // BufferOptions pops one entry. On a phone, Back pops every page except SettingsHome,
            // and only leaves settings from there.
            Events.Back -> {
                if(isTablet) {
                    if(
                        listOf(
                            Screen.Information.route,
                            Screen.SettingsMessages.route,
                            Screen.SoundSettings.route
                        ).contains(currentRoute)
                    ) {
                        navigate(RadioNavigationImpl.Destination.ToBack())
                    } else {
                        navController.popBackStack()
                    }
                } else {
                    if(currentRoute != Screen.SettingsHome.route) {
                        navController.popBackStack()
                    } else {
                        navigate(RadioNavigationImpl.Destination.ToBack())
                    }
                }
            }
            is Events.OpenExternalLink -> {
                // startActivity throws ActivityNotFoundException when no installed app can handle
                // the URI; that is recorded instead of crashing.
                val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uiState.event.url))
                // Uri.parse does not validate the url, so an unusable address only shows up as a
                // failed startActivity.
                try {
                    context.startActivity(viewIntent)
                } catch (e: ActivityNotFoundException) {
                    // The failure is wrapped with a fixed label before being passed on, so the
                    // message names this action while the original exception stays as the cause.
                    Extensions.throwOrRecord(Exception("navigateToUrlExternal", e))
                }
            }
            is Events.OpenInternalLink -> {
                // Internal links leave the nested graph and go to the app-level web view
                // destination, which receives both the url and the page title.
                navigate(RadioNavigationImpl.Destination.ToWebView(uiState.event.url, uiState.event.title))
            }
        }
        // Sent after every event except None, including the link branch where startActivity failed
        // and the exception was caught.
        actions.invoke(SettingsViewModel.Actions.OnEventFired)
    }

    // The tablet layout draws its own top bars inside Extend. The phone layout gets a single
    // Scaffold whose title follows the current nested route.
    if(isTablet) {
        Extend(
            state = uiState,
            action = actions,
            navController = navController,
            navigateTo = navigate
        )
    } else {
        // orEmpty passes an empty route to the title before the NavHost has a current destination.
        Scaffold(
            topBar = {
                TopAppBar(
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = LocalSettings.current.flavorColors.settingsBackground
                    ),
                    title = {
                        SettingsScreenTitle(
                            route = currentRoute.orEmpty(),
                            state = uiState
                        )
                    },
                    navigationIcon = {
                        SettingsScreenNavigationIcon(action = actions)
                    }
                )
            },
            containerColor = LocalSettings.current.flavorColors.settingsBackground
        ) { innerPadding ->
            Compact(
                state = uiState,
                action = actions,
                navController = navController,
                modifier = Modifier.padding(innerPadding)
            )
        }
    }

    // Runs once, after the layout above has been composed. It only acts while the nested stack has
    // no previous entry, that is, on a fresh stack. A settingsRoute other than home is pushed on
    // top of the start destination. A home route on a tablet opens SoundSettings instead, so the
    // right-hand side does not start empty of a selection.
    LaunchedEffect(Unit) {
        if(navController.previousBackStackEntry == null) {
            if(settingsRoute == Screen.SettingsHome.route) {
                if(isTablet) {
                    navController.navigate(Screen.SoundSettings.route)
                }
            } else {
                navController.navigate(settingsRoute)
            }
        }
    }

    // While the flag is set, a Koin scope with the id "usercentrics" is fetched or created and
    // linked to the activity scope, so definitions in it can also resolve dependencies from the
    // activity. The cast requires this screen to be hosted in RadioActivity; any other context
    // makes it throw ClassCastException.
    if (uiState.showUsercentrics) {
        val koin = getKoin()
        val usercentricsScope = koin.getOrCreateScope("usercentrics", named("usercentricsScope")).apply {
            linkTo((LocalContext.current as RadioActivity).scope)
        }
        // When showUsercentrics turns false, this block leaves composition and the scope is
        // closed, so the next showing goes through getOrCreateScope again.
        DisposableEffect(key1 = Unit) {
            onDispose {
                usercentricsScope.close()
            }
        }

        // Throws IllegalStateException with this message when no owner is provided.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Resolved through Koin against the owner's ViewModelStore, with usercentricsScope as the
        // scope, so the view model's dependencies come from that scope and its linked activity
        // scope.
        val viewModel = resolveViewModel(
            UsercentricsViewModel::class,
            viewModelStoreOwner.viewModelStore,
            extras = defaultExtras(viewModelStoreOwner),
            scope = usercentricsScope
        )
        // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so
        // state updates pause while the screen is in the background.
        UsercentricsScreen({ }, viewModel.state.collectAsStateWithLifecycle().value, viewModel.action)
        // Tells the view model that the consent screen is currently being shown.
        actions.invoke(SettingsViewModel.Actions.OnUsercentricsShown)
    }
}

// Two-pane settings layout: the settings home list on the left, separated by a thin
// divider from the selected settings page, which has its own top bar, on the right.
@Composable
fun Extend(
        state: SettingsViewModel.States,
        action: (SettingsViewModel.Actions) -> Unit,
        navController: NavHostController,
        navigateTo: (RadioNavigationImpl.Destination) -> Unit
) {
        // Read as state so ExtendTopBar recomposes with the new route after each navigation in the
        // right-hand pane.
        val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route

        val settings = LocalSettings.current
        Scaffold(
                containerColor = settings.flavorColors.settingsBackground,
                topBar = {
                        Column {
                                // SettingsTitleContent and SettingsBackButton are called and their
                                // results invoked in place inside the app bar slots. The back
                                // button uses the app-level navigateTo, not the nested controller.
                                TopAppBar(
                                        title = { SettingsTitleContent(state)() },
                                        navigationIcon = { SettingsBackButton(navigateTo)() },
                                        colors = TopAppBarDefaults.topAppBarColors(containerColor = settings.flavorColors.settingsBackground)
                                )
                                // This divider sits inside the topBar slot, so the Scaffold
                                // measures it as part of the top bar and the content padding
                                // includes it.
                                HorizontalDivider(
                                        thickness = 0.5.dp,
                                        color = settings.flavorColors.settingsSeparator
                                )
                        }
                }
        ) {

                Row(
                        modifier = Modifier.padding(it),
                        verticalAlignment = Alignment.Top
                ) {
                        // IntrinsicSize.Min gives the list column its minimum intrinsic width. The
                        // right-hand Scaffold then takes the rest of the row through fillMaxWidth.
                        SettingsHome(
                                state = state,
                                action = action,
                                navController = navController,
                                modifier = Modifier.width(IntrinsicSize.Min)
                        )

                        VerticalDivider(
                                thickness = 0.5.dp,
                                color = settings.flavorColors.settingsSeparator
                        )

                        // The right pane is a second Scaffold, so its own top bar, which names the
                        // current route, stays above the page. Its padding values go into
                        // ExtendContent.
                        Scaffold(
                                modifier = Modifier.fillMaxWidth(),
                                containerColor = settings.flavorColors.settingsBackground,
                                topBar = {
                                        ExtendTopBar(currentRoute.orEmpty(), action)
                                }
                        ) {
                                ExtendContent(paddingValues = it, state = state, action = action, navController = navController)
                        }
                }
        }
}

/**
 * Single-pane NavHost on the shared controller, starting at SettingsHome, with one destination for
 * each of the six settings routes. Each destination draws its page by invoking a content helper
 * with the animation scope and the back stack entry.
 */
@Composable
fun Compact(
    state: States,
    action: (Actions) -> Unit,
    navController: NavHostController,
    modifier: Modifier = Modifier
) {
    // Screens wider than 500dp use the expanded transitions
    val isExpanded = LocalSettings.current.width > 500.dp

    // Default transitions: a forward page slides in from a full width to the right and fades in
    // over 400ms, while the old page slides a third of the width to the left and fades out over
    // 300ms. Pop runs the mirror image. On a 360px-wide host, the entering page starts at x = 360
    // and the leaving page ends at x = -120.
    NavHost(
        navController = navController,
        startDestination = Screen.SettingsHome.route,
        modifier = modifier.fillMaxSize(),
        enterTransition = {
            slideInHorizontally(animationSpec = tween(400)) { full -> full } + fadeIn(tween(400))
        },
        exitTransition = {
            slideOutHorizontally(animationSpec = tween(400)) { full -> -full / 3 } + fadeOut(
                tween(
                    300
                )
            )
        },
        popEnterTransition = {
            slideInHorizontally(animationSpec = tween(400)) { full -> -full / 3 } + fadeIn(tween(400))
        },
        popExitTransition = {
            slideOutHorizontally(animationSpec = tween(400)) { full -> full } + fadeOut(tween(300))
        }
    ) {
        // this is the AnimatedContentScope and it is the NavBackStackEntry, both passed to the
        // lambda that SettingsHomeContent returns.
        composable(route = Screen.SettingsHome.route) {
            SettingsHomeContent(state, action, navController)(this, it)
        }

        // Top-level pages override the defaults. When expanded, they only cross-fade. Otherwise
        // they slide in from and out to the right edge, and a pop brings them back from a third of
        // the width on the left.
        composable(
            route = Screen.SoundSettings.route,
            enterTransition = {
                if (isExpanded) fadeIn() else slideInHorizontally { fullWidth -> fullWidth }
            },
            exitTransition = {
                if (isExpanded) fadeOut() else slideOutHorizontally { fullWidth -> fullWidth }
            },
            popEnterTransition = {
                if (isExpanded) fadeIn() else slideInHorizontally { fullWidth -> -fullWidth / 3 }
            },
            popExitTransition = {
                if (isExpanded) fadeOut() else slideOutHorizontally { fullWidth -> fullWidth }
            }
        ) {
            SoundSettingsContent(action, state)(this, it)
        }

        // BufferOptions and SoundOptions use the NavHost-wide default transitions.
        composable(route = Screen.BufferOptions.route) {
            BufferSizeContent(state, action)(this, it)
        }
        composable(route = Screen.SoundOptions.route) {
            SoundQualityContent(state, action)(this, it)
        }

        // In these transition lambdas, it is the full width, matching the named fullWidth and full
        // lambdas on the other routes.
        composable(
            route = Screen.SettingsMessages.route,
            enterTransition = {
                if (isExpanded) fadeIn() else slideInHorizontally { it }
            },
            exitTransition = {
                if (isExpanded) fadeOut() else slideOutHorizontally { it }
            },
            popEnterTransition = {
                if (isExpanded) fadeIn() else slideInHorizontally { -it / 3 }
            },
            popExitTransition = {
                if (isExpanded) fadeOut() else slideOutHorizontally { it }
            }
        ) {
            TopicsDestination(action)(this, it)
        }

        composable(
            route = Screen.Information.route,
            enterTransition = {
                if (isExpanded) fadeIn() else slideInHorizontally { full -> full }
            },
            exitTransition = {
                if (isExpanded) fadeOut() else slideOutHorizontally { full -> full }
            },
            popEnterTransition = {
                if (isExpanded) fadeIn() else slideInHorizontally { full -> -full / 3 }
            },
            popExitTransition = {
                if (isExpanded) fadeOut() else slideOutHorizontally { full -> full }
            }
        ) {
            InformationContent(action, state)(this, it)
        }
    }
}

// Settings home screen: a column of switch and link rows with a version line at the bottom.
// On wide layouts the row whose route is currently shown is marked as selected.
@Composable
fun SettingsHome(
    state: States,
    action: (actions: Actions) -> Unit,
    modifier: Modifier = Modifier,
    navController: NavHostController
) {
    // Read as state so the selection highlight moves as soon as the shown page changes.
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
    val width = LocalSettings.current.width
    // The same 500dp threshold as the tablet layout, so rows are only highlighted when the list
    // and the page are visible side by side.
    val isRailView = width > 500.dp
    Column(
        modifier = modifier.fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The switch shows state.isAutoplay and only sends OnAutoPlayPressed. It keeps no local
        // toggle, so it flips only once the view model publishes the new value.
        RowSwitch(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp),
            title = stringResource(R.string.autoplay),
            switchOn = state.isAutoplay,
            painter = painterResource(R.drawable.ic_autoplay),
            onClick = remember(action) { { action(Actions.OnAutoPlayPressed) } }
        )

        // remember(action) keeps one onClick instance while action stays the same. The selected
        // check also covers the BufferOptions and SoundOptions routes, so the row stays
        // highlighted while either sub-list is open.
        RowLink(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp),
            title = stringResource(R.string.title_sound_options),
            subtitle = null,
            onClick = remember(action) { { action(Actions.OnAppSettingsPressed) } },
            painter = painterResource(R.drawable.ic_music_note),
            selected = if (isRailView) listOf(
                Screen.SoundSettings.route,
                Screen.BufferOptions.route,
                Screen.SoundOptions.route
            ).contains(currentRoute) else false
        )

        // Sends OnInterest. The row is highlighted on the SettingsMessages route, which the
        // ShowTopics event opens.
        RowLink(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp),
            title = stringResource(R.string.title_notifications),
            subtitle = null,
            onClick = remember{{ action(Actions.OnInterest)}},
            painter = painterResource(R.drawable.ic_bell),
            selected = if (isRailView) listOf(Screen.SettingsMessages.route).contains(currentRoute)
            else false,
        )

        // Sends OnInformationPressed. The row is highlighted while the Information page is shown.
        RowLink(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp),
            title = stringResource(R.string.title_information),
            subtitle = null,
            onClick = remember(action) { { action(Actions.OnInformationPressed) } },
            painter = painterResource(R.drawable.ic_info),
            selected = if (isRailView) listOf(Screen.Information.route).contains(currentRoute) else false
        )


        // Horizontal padding follows the same 500dp rule as the rows, 24dp against 16dp, so the
        // text lines up with the row content.
        Text(
            "App version 2.7.0",
            modifier = Modifier.padding(
                horizontal = if (width > 500.dp) 24.dp else 16.dp,
                vertical = 16.dp
            ),
            color = LocalSettings.current.flavorColors.settingsSubtitle,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.bodyMedium,
        )

    }
}

/**
 * Radio list with one row per BufferSize entry, in declaration order. A tap sends
 * OnBufferSizeSelected, and the row equal to state.bufferSize shows as checked.
 */
@Composable
fun ChangeBufferSize(
    state: SettingsViewModel.States,
    action: (SettingsViewModel.Actions) -> Unit
) {

    val bufferSize = state.bufferSize

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The divider is drawn before every row except the first, so three entries give two
        // dividers, each inset 8dp from both sides.
        BufferSize.entries.forEachIndexed { index, option ->
            if (index > 0)
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 8.dp),
                    thickness = .5.dp,
                    color = LocalSettings.current.flavorColors.settingsSeparator
                )
            val modifier = Modifier
                .fillMaxWidth()
                .height(72.dp)
            // Labels are picked by fixed index from buffer_size_options, so that array needs at
            // least three items in SMALL, REGULAR, BIG order. A shorter array throws
            // ArrayIndexOutOfBoundsException here.
            val text = when (option) {
                BufferSize.SMALL -> stringArrayResource(id = R.array.buffer_size_options)[0]
                BufferSize.REGULAR -> stringArrayResource(id = R.array.buffer_size_options)[1]
                BufferSize.BIG -> stringArrayResource(id = R.array.buffer_size_options)[2]
            }
            // AppOptions compares option with bufferSize to decide the checked state. It hands the
            // tapped option straight back to the lambda.
            AppOptions(
                modifier = modifier,
                title = text,
                onSelected = { action(SettingsViewModel.Actions.OnBufferSizeSelected(it)) },
                option = option,
                selectedOption = bufferSize
            )
        }
    }
}

/**
 * The same radio list as ChangeBufferSize, built over SoundQuality entries with
 * OnSoundQualitySelected, plus a bitrate subtitle under each label.
 */
@Composable
fun ChangeSoundQuality(
    state: SettingsViewModel.States,
    action: (SettingsViewModel.Actions) -> Unit
) {

    val soundQuality = state.soundQuality

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SoundQuality.entries.forEachIndexed { index, option ->

            // don't show a separator, if this is the first item, obviously
            if (index > 0)
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 8.dp),
                    thickness = .5.dp,
                    color = LocalSettings.current.flavorColors.settingsSeparator
                )
            val modifier = Modifier
                .fillMaxWidth()
                .height(72.dp)
            // Labels come from sound_quality_options by index 0 to 2, so the array order must
            // match LOW, MEDIUM, HIGH.
            val text = when (option) {
                SoundQuality.LOW -> stringArrayResource(id = R.array.sound_quality_options)[0]
                SoundQuality.MEDIUM -> stringArrayResource(id = R.array.sound_quality_options)[1]
                SoundQuality.HIGH -> stringArrayResource(id = R.array.sound_quality_options)[2]
            }
            // The bitrate subtitles are fixed strings rather than resources, so they read the same
            // in every locale.
            val subText = when (option) {
                SoundQuality.LOW -> "(64 KBit/s)"
                SoundQuality.MEDIUM -> "(128 KBit/s)"
                SoundQuality.HIGH -> "(256 KBit/s)"
            }

            AppOptions(
                modifier = modifier,
                title = text,
                subtitle = subText,
                onSelected = { action(SettingsViewModel.Actions.OnSoundQualitySelected(it)) },
                option = option,
                selectedOption = soundQuality
            )
        }
    }
}

// RowLink is a tappable settings row with an optional leading icon, a title, an
// optional subtitle and a selected state that swaps in accent colours.

@Composable
fun RowLink(
    modifier: Modifier,
    title: String,
    subtitle: String? = null,
    onClick: () -> Unit,
    painter: Painter? = null,
    selected: Boolean = false
) {

    // Besides the colours, the width from LocalSettings decides the 24dp or 16dp horizontal
    // padding below.
    val settingsConfiguration = LocalSettings.current
    val isDarkTheme = isSystemInDarkTheme()
    // The accent background comes before clickable in the chain, so the ripple draws over it.
    val backgroundModifier = if (selected) {
        Modifier.background(settingsConfiguration.flavorColors.settingsBackgroundAccent)
    } else {
        Modifier
    }

    // ripple
    val interactionSource = remember { MutableInteractionSource() }
    // The ripple uses the theme primary only for a selected row in light theme; every other case
    // uses onSurface.
    val rippleColor = if (selected) {
        if (!isDarkTheme) {
            MaterialTheme.colorScheme.primary
        } else {
            MaterialTheme.colorScheme.onSurface
        }
    } else {
        MaterialTheme.colorScheme.onSurface
    }
    val indication = ripple(color = rippleColor)
    val isMinimumWidthSatisfied = settingsConfiguration.width > 500.dp

    // The caller's modifier, such as the 64dp height in SettingsHome, is chained after background
    // and clickable. The tint and the tap area therefore both cover the whole sized box.
    Box(
        modifier = backgroundModifier
            .clickable(
                interactionSource = interactionSource,
                indication = indication
            ) {
                onClick()
            }
            .then(modifier),
        contentAlignment = Alignment.TopStart,
    ) {

        // Aligned CenterStart inside the TopStart box, so the row content is centred vertically
        // within the fixed height.
        Row(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(
                    start = if (isMinimumWidthSatisfied) 24.dp else 16.dp,
                    end = if (isMinimumWidthSatisfied) 24.dp else 16.dp,
                    top = 0.dp,
                    bottom = 0.dp
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // link-icon
            if (painter != null) {
                // The icon follows the same colour rule as the title: primary when selected in
                // light theme, settingsTitle otherwise.
                val iconColor = if(selected) {
                    if(!isDarkTheme) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        settingsConfiguration.flavorColors.settingsTitle
                    }
                } else {
                    settingsConfiguration.flavorColors.settingsTitle
                }
                Icon(
                    painter = painter,
                    contentDescription = "Arrow Right",
                    modifier = Modifier.padding(
                        start = 0.dp,
                        end = 16.dp,
                        top = 0.dp,
                        bottom = 0.dp
                    ),
                    tint = iconColor,
                )
            }
            // row-column
            Column(
                modifier = Modifier
                    .padding(
                        start = 0.dp,
                        end = if (isMinimumWidthSatisfied) 24.dp else 16.dp,
                        top = 0.dp,
                        bottom = 0.dp
                    )
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                // link-title
                val titleColor = if (selected) {
                    if (!isDarkTheme) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        settingsConfiguration.flavorColors.settingsTitle
                    }
                } else {
                    settingsConfiguration.flavorColors.settingsTitle
                }

                // The title is held to one line with an ellipsis, so long translations cannot push
                // the row past its fixed height.
                Text(
                    text = title,
                    color = titleColor,
                    style = MaterialTheme.typography.bodyLarge,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                // only render subtitle if one exists
                if (subtitle != null) {

                    // The subtitle sits 8dp below the title, in the subtitle colour and a smaller
                    // style.
                    Text(
                        text = subtitle,
                        modifier = Modifier.padding(
                            start = 0.dp,
                            end = 0.dp,
                            top = 8.dp,
                            bottom = 0.dp
                        ),
                        color = settingsConfiguration.flavorColors.settingsSubtitle,
                        style = MaterialTheme.typography.bodyMedium,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }

            // arrow
            val arrowIconRight = painterResource(R.drawable.ic_arrow_right)
            // The arrow switches to the title accent whenever the row is selected, in either
            // theme.
            val arrowColor = if(selected) {
                settingsConfiguration.flavorColors.settingsTitleAccent
            } else {
                settingsConfiguration.flavorColors.settingsArrow
            }

            Icon(
                painter = arrowIconRight,
                contentDescription = "Arrow Right",
                modifier = Modifier,
                tint = arrowColor
            )
        }

        // The 2dp marker is drawn last in the Box, over the start edge of the row, and
        // VerticalDivider fills the box height.
        if(selected) {
            val lineColor = if(!isDarkTheme) {
                MaterialTheme.colorScheme.primary
            } else {
                settingsConfiguration.flavorColors.settingsTitle
            }
            VerticalDivider(
                modifier = Modifier.align(Alignment.CenterStart),
                thickness = 2.dp,
                color = lineColor
            )
        }
    }
}

// A clickable row with a title, an optional leading icon and a switch bound to a flag.
@Composable
fun RowSwitch(
    modifier: Modifier,
    title: String,
    switchOn: Boolean,
    painter: Painter? = null,
    onClick: () -> Unit
) {
    // A tap on the row and a change on the Switch both call onClick, and the new checked value is
    // ignored. The shown state comes only from switchOn.
    Row(
        modifier = Modifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(color = MaterialTheme.colorScheme.onSurface),
                onClick = onClick
            )
            .then(modifier)
            .padding(
                // Increase padding a bit for bigger screens
                horizontal = if (LocalSettings.current.width > 500.dp) 24.dp else 16.dp,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon and its 16dp end gap appear only when a painter is given, so the title then
        // starts at the padding edge.
        painter?.let {
            Icon(
                painter = it,
                contentDescription = "Arrow Right",
                modifier = Modifier.padding(end = 16.dp),
                tint = LocalSettings.current.flavorColors.settingsTitle,
            )
        }

        // The 64dp end padding is applied before weight, so the title gives up that space to the
        // switch and ellipsizes inside what remains.
        Text(
            text = title,
            modifier = Modifier
                // Start end padding so text is not directly at the switch
                .padding(end = 64.dp)
                // But also give it away nicely
                .weight(1f),
            color = LocalSettings.current.flavorColors.settingsTitle,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyLarge
        )

        // When unchecked, the track and border both use the colorPrimary resource behind a white
        // thumb. When checked, they use the theme primary with an onPrimary thumb.
        val background = colorResource(R.color.colorPrimary)
        val checkedTrackColor = MaterialTheme.colorScheme.primary
        val switchColors = SwitchDefaults.colors(
            checkedThumbColor = MaterialTheme.colorScheme.onPrimary,
            checkedTrackColor = checkedTrackColor,
            checkedBorderColor = checkedTrackColor,
            uncheckedThumbColor = colorResource(R.color.white),
            uncheckedTrackColor = background,
            uncheckedBorderColor = background,
        )

        Switch(
            checked = switchOn,
            onCheckedChange = { onClick() },
            modifier = Modifier,
            colors = switchColors
        )
    }
}

// A selectable settings row with a title, an optional subtitle and a radio button.
@Composable
fun <T> AppOptions(
    modifier: Modifier,
    title: String,
    subtitle: String? = null,
    onSelected: (T) -> Unit,
    option: T,
    selectedOption: T,
) {
    // Kept across recompositions so the ripple state stays tied to this row.
    val interactionSource = remember { MutableInteractionSource() }
    // Horizontal padding is chained after the caller's modifier, so it sits inside the 72dp-high
    // row. The inverted <= test still gives 16dp up to 500dp and 24dp beyond.
    Row(
        modifier = Modifier
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(
                    color = MaterialTheme.colorScheme.onSurface
                ),
                onClick = { onSelected(option) }
            )
            .then(modifier)
            .then(with(LocalSettings.current) {
                Modifier.padding(horizontal = if (width <= 500.dp) 16.dp else 24.dp)
            }),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // SpaceBetween on the Row pushes this text column to the start and the radio button to the
        // end.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = title,
                color = LocalSettings.current.flavorColors.settingsTitle,
                overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.Start,
                maxLines = 1,
                style = MaterialTheme.typography.bodyLarge
            )
            subtitle?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(top = 8.dp),
                    color = LocalSettings.current.flavorColors.settingsSubtitle,
                    overflow = TextOverflow.Ellipsis,
                    textAlign = TextAlign.Start,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
        // The row and the radio button both report the same option. The check uses ==, so an enum
        // row is checked only for the matching constant.
        RadioButton(
            selected = option == selectedOption,
            onClick = { onSelected(option) },
        )
    }
}
