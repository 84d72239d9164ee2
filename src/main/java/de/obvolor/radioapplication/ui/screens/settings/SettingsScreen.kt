package de.obvolor.radioapplication.ui.screens.settings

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

@OptIn(KoinInternalApi::class)
@Composable
fun SettingsScreen(
    optionRoute: String,
    navigateTo: (RadioNavigationImpl.Destination) -> Unit,
    state: SettingsViewModel.States,
    action: (SettingsViewModel.Actions) -> Unit
) {
    val settings = LocalSettings.current
    val colors = settings.flavorColors
    SetSystemColors(colors.settingsBackground)

    // Fires on every resume, not only the first one.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        action.invoke(SettingsViewModel.Actions.OnResume)
    }

    val navController = rememberNavController()
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route

    val context = LocalContext.current

    // Wide layouts count as tablet
    val isTablet = LocalSettings.current.width > 500.dp

    // Settings Screen Event Handling
    LaunchedEffect(state.event) {
        when (state.event) {
            // Returning here skips OnEventFired, so an idle state is not reported back to the view
            // model.
            Events.None -> return@LaunchedEffect
            // launchSingleTop keeps a repeated event from stacking a second copy of a route that
            // is already on top.
            Events.ShowAppSettings -> navController.navigate(Screen.SoundSettings.route) { launchSingleTop = true }
            Events.ShowInformation -> navController.navigate(Screen.Information.route) { launchSingleTop = true }
            Events.ShowTopics -> navController.navigate(Screen.SettingsMessages.route) { launchSingleTop = true }
            Events.ShowBufferOptions -> navController.navigate(Screen.BufferOptions.route)
            Events.ShowSoundQuality -> navController.navigate(Screen.SoundOptions.route)
            Events.Back -> {
                // On tablet, the three top-level sections leave this screen. Deeper routes such as
                // BufferOptions or SoundOptions pop back to their section.
                if(isTablet) {
                    if(
                        listOf(
                            Screen.Information.route,
                            Screen.SettingsMessages.route,
                            Screen.SoundSettings.route
                        ).contains(currentRoute)
                    ) {
                        navigateTo(RadioNavigationImpl.Destination.ToBack())
                    } else {
                        navController.popBackStack()
                    }
                } else {
                    // On phone, Back pops inner screens until SettingsHome, then leaves the
                    // settings screen.
                    if(currentRoute != Screen.SettingsHome.route) {
                        navController.popBackStack()
                    } else {
                        navigateTo(RadioNavigationImpl.Destination.ToBack())
                    }
                }
            }
            is Events.OpenExternalLink -> {
                val event = state.event as Events.OpenExternalLink
                // startActivity throws ActivityNotFoundException when no installed app can handle
                // the URI.
                val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(event.url))
                context.startActivity(viewIntent)
            }
            is Events.OpenInternalLink -> {
                val event = state.event as Events.OpenInternalLink
                navigateTo(RadioNavigationImpl.Destination.ToWebView(event.url, event.title))
            }
        }
        // Clearing the event lets the same event fire again later, because this effect only
        // restarts when state.event changes.
        action.invoke(SettingsViewModel.Actions.OnEventFired)
    }

    if(isTablet) {
        Extend(
            state = state,
            action = action,
            navController = navController,
            navigateTo = navigateTo
        )
    } else {
        Scaffold(
            topBar = {
                TopAppBar(
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = LocalSettings.current.flavorColors.settingsBackground
                    ),
                    title = {
                        SettingsTitle(
                            currentRoute = currentRoute,
                            state = state
                        )
                    },
                    navigationIcon = {
                        SettingsActions(action = action)
                    }
                )
            },
            containerColor = LocalSettings.current.flavorColors.settingsBackground
        ) { innerPadding ->
            Compact(
                state = state,
                action = action,
                navController = navController,
                modifier = Modifier.padding(innerPadding)
            )
        }
    }

    // Sets the first inner route only while nothing sits below the current entry. On tablet the
    // home route opens SoundSettings instead. On phone, home is already the start destination.
    LaunchedEffect(Unit) {
        if(navController.previousBackStackEntry == null) {
            if(optionRoute == Screen.SettingsHome.route) {
                if(isTablet) {
                    navController.navigate(Screen.SoundSettings.route)
                }
            } else {
                navController.navigate(optionRoute)
            }
        }
    }

    if (state.showUsercentrics) {
        val koin = getKoin()
        // The fixed id "usercentrics" makes recompositions reuse one scope instead of creating a
        // new one each time.
        val usercentricsScope = koin.getOrCreateScope("usercentrics", named("usercentricsScope")).apply {
            // Assumes the host is a RadioActivity; any other context throws ClassCastException.
            // Linking lets this scope resolve definitions from the activity scope.
            linkTo((LocalContext.current as RadioActivity).scope)
        }
        // Closes the scope when this block leaves composition, either when showUsercentrics turns
        // false or when the screen is disposed.
        DisposableEffect(key1 = Unit) {
            onDispose {
                usercentricsScope.close()
            }
        }

        // Throws IllegalStateException with this message when no owner is provided.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        val viewModel = resolveViewModel(
            UsercentricsViewModel::class,
            viewModelStoreOwner.viewModelStore,
            extras = defaultExtras(viewModelStoreOwner),
            scope = usercentricsScope
        )
        UsercentricsScreen({ }, viewModel.state.collectAsStateWithLifecycle().value, viewModel.action)
        action.invoke(SettingsViewModel.Actions.OnUsercentricsShown)
    }
}
