/*
 * Registers the app's screens as Compose Navigation destinations and hosts them inside a modal
 * bottom sheet layout. Each NavGraphBuilder extension binds one RadioViewModel.Screen route,
 * sometimes with path arguments, to its transitions and to content built from a callback that
 * reports a Destination. SetupNavGraph owns the NavController and forwards view-model state events
 * to it through a LaunchedEffect. It also builds the dispatch callback with navigateTo and
 * registers a BottomSheetNavigator before handing the controller, this instance and dispatch to
 * navHostContent. Destination is the set of navigation requests passed through those callbacks.
 */
package de.obvolor.radioapplication.ui.navigation

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.google.accompanist.navigation.material.BottomSheetNavigator
import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi
import com.google.accompanist.navigation.material.ModalBottomSheetLayout
import com.google.accompanist.navigation.material.bottomSheet
import de.obvolor.radioapplication.features.RadioViewModel

/**
 * The destination builders are member extensions, so they can only be called where an instance of
 * this class is in scope as a receiver, which is why SetupNavGraph passes this@RadioNavigationImpl
 * on to navHostContent.
 */
class RadioNavigationImpl : RadioNavigation {

    /**
     * Names of path arguments. Each appears in a route template as {KEY}, so a route like
     * WebView.route + "/{ARG_URL}/{ARG_TITLE}" expects exactly two extra path segments, in that
     * order.
     */
    companion object {
        const val ARG_URL = "ARG_URL"
        const val ARG_TITLE = "ARG_TITLE"
        const val ARG_ID = "ARG_ID"
        const val ARG_SETTINGS_ROUTE = "ARG_SETTINGS_ROUTE"
    }

    /**
     * Only enter and exit transitions are given here, so pop enter and pop exit keep whatever
     * default the composable builder applies.
     */
    fun NavGraphBuilder.navOnboarding(
        callback: (Destination) -> Unit
    ) {
        composable(
            route = RadioViewModel.Screen.Onboarding.route,
            enterTransition = onboardingEnter,
            exitTransition = onboardingExit,
            content = onboardingContent(callback)
        )
    }

    fun NavGraphBuilder.navAdvertisement(
        callback: (Destination) -> Unit
    ) {
        composable(
            route = RadioViewModel.Screen.Advertisement.route,
            enterTransition = advertisementEnter,
            exitTransition = advertisementExit,
            popEnterTransition = advertisementPopEnter,
            content = advertisementContent(callback)
        )
    }

    /**
     * A bottomSheet destination is shown inside the sheet of ModalBottomSheetLayout rather than as
     * a full screen, and it resolves only once SetupNavGraph has added the BottomSheetNavigator to
     * the controller's provider.
     */
    @OptIn(ExperimentalMaterialNavigationApi::class)
    fun NavGraphBuilder.navTopicsInfo(
        callback: (Destination) -> Unit
    ) {
        bottomSheet(
            route = RadioViewModel.Screen.TopicsInfo.route,
            content = topicsInfoContent(callback)
        )
    }

    fun NavGraphBuilder.navLoginWall(
        callback: (Destination) -> Unit
    ) {
        // The id is a required path segment, so a navigation call must append it to the route: for
        // an id of "42" the full route is LoginWall.route + "/42".
        composable(
            route = RadioViewModel.Screen.LoginWall.route + "/{$ARG_ID}",
            arguments = listOf(
                navArgument(ARG_ID) {
                    // Declared as StringType, so the segment is read back as a String from the
                    // back stack entry's arguments, with no numeric parsing.
                    type = NavType.StringType
                }
            ),
            enterTransition = null,
            exitTransition = null,
            popEnterTransition = null,
            popExitTransition = null,
            content = loginWallContent(callback)
        )
    }

    fun NavGraphBuilder.navFirstLogin(
        callback: (Destination) -> Unit
    ) {
        composable(
            route = RadioViewModel.Screen.FirstLogin.route,
            enterTransition = firstLoginEnter,
            exitTransition = firstLoginExit,
            popEnterTransition = firstLoginPopEnter,
            content = firstLoginContent(callback)
        )
    }

    fun NavGraphBuilder.navHistory(
        callback: (Destination) -> Unit
    ) {
        composable(
            route = RadioViewModel.Screen.History.route,
            enterTransition = historyEnter,
            exitTransition = historyExit,
            popEnterTransition = historyPopEnter,
            popExitTransition = historyPopExit,
            content = historyContent(callback)
        )
    }

    fun NavGraphBuilder.navFavorites(
        callback: (Destination) -> Unit
    ) {
        composable(
            route = RadioViewModel.Screen.Favorites.route,
            enterTransition = favoritesEnter,
            exitTransition = favoritesExit,
            popEnterTransition = favoritesPopEnter,
            popExitTransition = favoritesPopExit,
            content = favoritesContent(callback)
        )
    }

    fun NavGraphBuilder.navPlayer(
        callback: (Destination) -> Unit
    ) {
        composable(
            route = RadioViewModel.Screen.Player.route,
            enterTransition = playerEnter,
            exitTransition = playerExit,
            popEnterTransition = playerPopEnter,
            popExitTransition = playerPopExit,
            content = playerContent(callback)
        )
    }

    fun NavGraphBuilder.navPodcast(
        callback: (Destination) -> Unit
    ) {
        // As with the login wall, the podcast id is a mandatory path segment, so the bare
        // Podcast.route with no id will not match this destination.
        composable(
            route = RadioViewModel.Screen.Podcast.route + "/{$ARG_ID}",
            arguments = listOf(
                navArgument(ARG_ID) {
                    type = NavType.StringType
                }
            ),
            enterTransition = podcastEnter,
            exitTransition = podcastExit,
            popEnterTransition = podcastPopEnter,
            popExitTransition = podcastPopExit,
            content = podcastContent(callback)
        )
    }

    fun NavGraphBuilder.navSettings(
        callback: (Destination) -> Unit
    ) {
        // The settings destination takes one string path argument, ARG_SETTINGS_ROUTE, carried in
        // the route itself, so one destination serves every value of that segment.
        composable(
            route = RadioViewModel.Screen.Settings.route + "/{$ARG_SETTINGS_ROUTE}",
            arguments = listOf(
                navArgument(ARG_SETTINGS_ROUTE) {
                    type = NavType.StringType
                }
            ),
            enterTransition = settingsEnter,
            exitTransition = settingsExit,
            popEnterTransition = settingsPopEnter,
            popExitTransition = settingsPopExit,
            content = settingsContent(callback)
        )
    }

    fun NavGraphBuilder.navHome(
        callback: (Destination) -> Unit
    ) {
        composable(
            route = RadioViewModel.Screen.Home.route,
            enterTransition = homeEnter,
            exitTransition = homeExit,
            popEnterTransition = homePopEnter,
            popExitTransition = homePopExit,
            content = homeContent(callback)
        )
    }

    fun NavGraphBuilder.navArticle(
        callback: (Destination) -> Unit
    ) {
        // Both values fill path segments, so a raw URL containing "/" would split across segments
        // and fail to match; callers must encode it before building the route.
        composable(
            route = RadioViewModel.Screen.WebView.route + "/{$ARG_URL}/{$ARG_TITLE}",
            arguments = listOf(
                navArgument(ARG_URL, articleUrlArg),
                navArgument(ARG_TITLE, articleTitleArg),
            ),
            enterTransition = articleEnter,
            exitTransition = articleExit,
            popEnterTransition = articlePopEnter,
            popExitTransition = articlePopExit,
            content = articleContent(callback)
        )
    }

    /**
     * Splash is the only full-screen destination besides the login wall that passes null for all
     * four transitions.
     */
    fun NavGraphBuilder.navSplash(
        callback: (Destination) -> Unit
    ) {
        composable(
            route = RadioViewModel.Screen.Splash.route,
            enterTransition = null,
            exitTransition = null,
            popEnterTransition = null,
            popExitTransition = null,
            content = splashContent(callback)
        )
    }

    /**
     * Like onboarding, this route sets only enter and exit transitions, so pops use the builder's
     * defaults.
     */
    fun NavGraphBuilder.navFirstPermissions(
        callback: (Destination) -> Unit
    ) {
        composable(
            route = RadioViewModel.Screen.FirstPermissions.route,
            enterTransition = firstPermissionsEnter,
            exitTransition = firstPermissionsExit,
            content = firstPermissionsContent(callback)
        )
    }

    fun NavGraphBuilder.navPermissions(
        callback: (Destination) -> Unit
    ) {
        composable(
            route = RadioViewModel.Screen.Permissions.route,
            enterTransition = permissionsEnter,
            exitTransition = permissionsExit,
            popEnterTransition = permissionsPopEnter,
            popExitTransition = permissionsPopExit,
            content = permissionsContent(callback)
        )
    }

    /**
     * Composes the whole navigation host. Every call rebuilds dispatch and re-adds the sheet
     * navigator, while the controller, sheet state and navigator are remembered across
     * recompositions.
     */
    @OptIn(ExperimentalMaterialNavigationApi::class, ExperimentalMaterialApi::class)
    @Composable
    override fun SetupNavGraph(
        state: RadioViewModel.State,
        action: (RadioViewModel.Actions) -> Unit
    ) {
        // Remembered, so the same controller and back stack survive recomposition. A new one would
        // reset navigation to the start destination.
        val navController = rememberNavController()
        val context = LocalContext.current

        // Restarts only when state.event changes by equality, and any running effect is cancelled
        // first, so emitting an event equal to the previous one does not run it again.
        LaunchedEffect(key1 = state.event) { setupNavGraphEffect(state, action, navController, context) }

        // Not wrapped in remember, so a new dispatch lambda is built on every recomposition,
        // capturing the current action, controller and context.
        val dispatch = navigateTo(
            action,
            navController,
            context
        )
        // The sheet starts Hidden, and skipHalfExpanded makes it move straight between hidden and
        // fully expanded.
        val sheetState = rememberModalBottomSheetState(
            ModalBottomSheetValue.Hidden,
            skipHalfExpanded = true
        )

        // Keyed on sheetState, so a new navigator is created only if the sheet state object itself
        // is replaced.
        val bottomSheetNavigator = remember(sheetState) {
            BottomSheetNavigator(sheetState)
        }

        // Runs on every recomposition. It must happen before navHostContent builds the graph,
        // because bottomSheet destinations only resolve once a BottomSheetNavigator is registered
        // with this controller's provider.
        navController.navigatorProvider.addNavigator(bottomSheetNavigator)

        // derivedStateOf means readers recompose only when the computed corner size changes, not
        // on every intermediate sheet offset. That value feeds a 200 ms tween that starts after
        // 150 ms when the target is Expanded (finishing 350 ms after the change) and starts
        // immediately otherwise.
        val sheetCorners by remember {
            derivedStateOf { sheetCornerSize(sheetState) }
        }

        // Corner change is delayed while the sheet is expanding
        val cornerSize by animateDpAsState(
            targetValue = sheetCorners,
            animationSpec = tween(
                durationMillis = 200,
                delayMillis = if (sheetState.targetValue == ModalBottomSheetValue.Expanded) 150 else 0
            ),
            label = "Animate Sheet Corners"
        )

        // Only the top corners take the animated radius. The sheet's content comes from whichever
        // bottomSheet destination the BottomSheetNavigator currently shows.
        ModalBottomSheetLayout(
            bottomSheetNavigator = bottomSheetNavigator,
            sheetShape = RoundedCornerShape(topStart = cornerSize, topEnd = cornerSize),
            sheetBackgroundColor = MaterialTheme.colorScheme.secondaryContainer
        ) {
            // Receives the controller after the sheet navigator has been added, together with this
            // instance, so the member destination builders can be called inside the host.
            navHostContent(
                navController,
                this@RadioNavigationImpl,
                dispatch
            )
        }
    }

    /**
     * Navigation requests raised by screen content through the callbacks. Objects carry no data,
     * while the data classes carry the values a target route or back action needs.
     */
    sealed class Destination {
        data object ToSettingsHome : Destination()
        data object ToSettingsMessage : Destination()
        data object ToLogin : Destination()
        data object ToRegister : Destination()
        data object ToLogout : Destination()
        data object ToPermissions : Destination()
        data object ToFirstPermissions : Destination()
        data object ToFavorites : Destination()
        data object ToHistory : Destination()
        data object ToPlayer : Destination()
        data object ToNext : Destination()

        data object ToTopicsInfo : Destination()
        /**
         * uid is nullable here, whereas the login wall route declares its id as a plain path
         * segment.
         */
        data class ToLoginWall(val uid: String?) : Destination()
        data class ToPodcast(val podcastId: String) : Destination()
        data class ToWebView(val url: String, val title: String) : Destination()
        /**
         * data defaults to null, so a plain back request needs no map, while a caller can attach
         * key/value results of any type.
         */
        data class ToBack(val data: Map<String, Any>? = null) : Destination()
    }
}
