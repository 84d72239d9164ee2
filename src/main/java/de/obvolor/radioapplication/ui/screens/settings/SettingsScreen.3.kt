package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import de.obvolor.radioapplication.ui.screens.settings.SettingsViewModel.Actions
import de.obvolor.radioapplication.ui.screens.settings.SettingsViewModel.Screen
import de.obvolor.radioapplication.ui.screens.settings.SettingsViewModel.States
import de.obvolor.radioapplication.ui.theme.localSettings

@Composable
fun Compact(
    state: States,
    action: (Actions) -> Unit,
    navController: NavHostController,
    modifier: Modifier = Modifier
) {
    // Screens wider than 500dp use the expanded transitions
    val isExpanded = localSettings.current.width > 500.dp

    // Defaults for destinations without their own transitions: a pushed screen enters from its
    // full width off the right while the old one drifts a third left; pop reverses this. For a
    // 1080px width the covered screen ends at -360px. Fade-outs run 300ms, so the old screen is
    // gone before the 400ms slide ends.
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
        composable(route = Screen.SettingsHome.route) {
            SettingsHomeContent(state, action, navController)
        }

        // These per-destination transitions replace the NavHost defaults for this screen. Wide
        // layouts only cross-fade, and compact ones slide with the default animation spec rather
        // than the 400ms tween. Leaving this screen forward also slides it right, not a third
        // left.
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
            SoundSettingsContent(action, state)
        }

        // These screens keep the NavHost defaults, so they slide even on layouts wider than 500dp.
        composable(route = Screen.BufferOptions.route) {
            BufferOptionsContent(state, action)
        }
        composable(route = Screen.SoundOptions.route) {
            SoundOptionsContent(state, action)
        }

        // Same width-dependent transitions as the sound settings screen.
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
            MessagesContent(action)
        }

        // Same width-dependent transitions as the sound settings screen.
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
            InformationContent(action, state)
        }
    }
}
