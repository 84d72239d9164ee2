/*
 * Gathers, as top-level members, the transitions, argument builders and content factories the
 * navigation graph reads for each destination. Each content factory builds its destination's
 * holder with the navigate callback and returns a composable lambda that forwards its receiver and
 * the back stack entry to that holder. Many destinations share the same transition objects, so
 * changing one object changes every destination that reuses it. The last four members hand the
 * graph its event effect, navigate handler, sheet corner size and host content.
 */
package de.obvolor.radioapplication.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl.Destination

// The members RadioNavigationImpl reads, each pointing at the class that does it.

private typealias Content = @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit

internal val onboardingEnter = OnboardingEnterTransition
internal val onboardingExit = OnboardingExitTransition
/**
 * The holder is built once per call of this factory, not per composition; the returned lambda
 * invokes it with the AnimatedContentScope receiver and the entry.
 */
internal fun onboardingContent(callback: (Destination) -> Unit): Content =
    OnboardingDestinationContent(callback).let { c -> { c(this, it) } }

/**
 * All three parts run together for 400 ms: a fade from transparent, a slide up from fullHeight /
 * 12 below (a 1200 px screen starts 100 px down) and a scale down from 1.1 to full size.
 */
internal val advertisementEnter: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
    fadeIn(tween(400)) + slideInVertically(tween(400), NavAdvertisementEnterOffset) + scaleIn(tween(400), 1.1f)
}
/**
 * Advertisement reuses first login's exit and pop-enter, so both screens leave and come back the
 * same way.
 */
internal val advertisementExit = NavFirstLoginExit
internal val advertisementPopEnter = NavFirstLoginPopEnter
internal fun advertisementContent(callback: (Destination) -> Unit): Content =
    AdvertisementDestinationContent(callback).let { c -> { c(this, it) } }

/**
 * Unlike the other factories, this lambda's receiver is ColumnScope, so it can only be called from
 * column content and not as an animated destination's content.
 */
internal fun topicsInfoContent(callback: (Destination) -> Unit): @Composable ColumnScope.(NavBackStackEntry) -> Unit =
    RadioNavigationTopicsInfoContent(callback).let { c -> { c(this, it) } }

internal fun loginWallContent(callback: (Destination) -> Unit): Content =
    LoginWallDestinationContent(callback).let { c -> { c(this, it) } }

internal val firstLoginEnter = NavFirstLoginEnter
internal val firstLoginExit = NavFirstLoginExit
internal val firstLoginPopEnter = NavFirstLoginPopEnter
internal fun firstLoginContent(callback: (Destination) -> Unit): Content =
    NavFirstLoginScreen(callback).let { c -> { c(this, it) } }

internal val historyEnter = NavHistoryEnter
internal val historyExit = NavHistoryExit
internal val historyPopEnter = NavHistoryEnterNone
internal val historyPopExit = NavHistoryExitSlide
internal fun historyContent(callback: (Destination) -> Unit): Content =
    HistoryDestinationContent(callback).let { c -> { c(this, it) } }

internal val favoritesEnter = NavFavoritesEnter
internal val favoritesExit = NavFavoritesExit
internal val favoritesPopEnter = NavFavoritesPopEnter
internal val favoritesPopExit = NavFavoritesPopExit
internal fun favoritesContent(callback: (Destination) -> Unit): Content =
    NavFavoritesScreen(callback).let { c -> { c(this, it) } }

// Player, podcast and article come up from below like favorites; settings like history.
internal val playerEnter = NavFavoritesEnter
internal val playerExit = NavFavoritesExit
internal val playerPopEnter = NavFavoritesPopEnter
internal val playerPopExit = NavFavoritesPopExit
internal fun playerContent(callback: (Destination) -> Unit): Content =
    PlayerDestinationContent(callback).let { c -> { c(this, it) } }

internal val podcastEnter = NavFavoritesEnter
internal val podcastExit = NavFavoritesExit
internal val podcastPopEnter = NavFavoritesPopEnter
internal val podcastPopExit = NavFavoritesPopExit
internal fun podcastContent(callback: (Destination) -> Unit): Content =
    PodcastDestinationContent(callback).let { c -> { c(this, it) } }

internal val settingsEnter = NavHistoryEnter
internal val settingsExit = NavHistoryExit
internal val settingsPopEnter = NavHistoryEnterNone
internal val settingsPopExit = NavHistoryExitSlide
internal fun settingsContent(callback: (Destination) -> Unit): Content =
    RadioNavigationSettingsContent(callback).let { c -> { c(this, it) } }

// Home fades in after the splash / consent and does not move when others cover it.
internal val homeEnter = OnboardingEnterTransition
internal val homeExit = PermissionsExitNone
internal val homePopEnter = PermissionsEnterNone
internal val homePopExit = PermissionsExitNone
internal fun homeContent(callback: (Destination) -> Unit): Content =
    HomeDestinationContent(callback).let { c -> { c(this, it) } }

/**
 * Both article arguments are typed as strings, and neither builder sets a default or nullable, so
 * the route has to supply both values.
 */
internal val articleUrlArg: NavArgumentBuilder.() -> Unit = { type = NavType.StringType }
internal val articleTitleArg: NavArgumentBuilder.() -> Unit = { type = NavType.StringType }
internal val articleEnter = NavFavoritesEnter
internal val articleExit = NavFavoritesExit
internal val articlePopEnter = NavFavoritesPopEnter
internal val articlePopExit = NavFavoritesPopExit
internal fun articleContent(callback: (Destination) -> Unit): Content =
    NavArticleScreen(callback).let { c -> { c(this, it) } }

internal fun splashContent(callback: (Destination) -> Unit): Content =
    RadioNavigationSplashContent(callback).let { c -> { c(this, it) } }

internal val firstPermissionsEnter = NavFirstPermissionsEnter
internal val firstPermissionsExit = NavFirstPermissionsExit
internal fun firstPermissionsContent(callback: (Destination) -> Unit): Content =
    NavFirstPermissionsScreen(callback).let { c -> { c(this, it) } }

/**
 * Permissions slides in and out while the screen beneath stays still, since its exit and pop enter
 * use the none transitions.
 */
internal val permissionsEnter = PermissionsEnterSlide
internal val permissionsExit = PermissionsExitNone
internal val permissionsPopEnter = PermissionsEnterNone
internal val permissionsPopExit = PermissionsExitSlide
internal fun permissionsContent(callback: (Destination) -> Unit): Content =
    PermissionsDestinationContent(callback).let { c -> { c(this, it) } }

/**
 * Callable references to SetupNavGraphEvents and SetupNavGraphNavigateHandler, which the graph
 * invokes with their own parameters.
 */
internal val setupNavGraphEffect = ::SetupNavGraphEvents

internal val navigateTo = ::SetupNavGraphNavigateHandler

/**
 * A new SetupNavGraphSheetCorners is built and invoked on each call, so the corner size is worked
 * out fresh from the sheet state every time.
 */
internal fun sheetCornerSize(sheetState: ModalBottomSheetState): Dp = SetupNavGraphSheetCorners(sheetState)()

@Composable
internal fun navHostContent(navController: NavHostController, impl: RadioNavigationImpl, navigate: (Destination) -> Unit) =
    SetupNavGraphContent(navController, impl, navigate)
