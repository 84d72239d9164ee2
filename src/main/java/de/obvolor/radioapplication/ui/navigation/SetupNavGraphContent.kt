/*
 * Builds the app's navigation host, which fills the screen, starts at the splash route and
 * switches screens with no enter or exit animation. Each screen registers its own graph entry
 * through a nav* function, and every one gets the same navigate callback. Screens therefore never
 * touch the controller directly. They report a Destination, and the caller's handler turns it into
 * a navigation step.
 */
package de.obvolor.radioapplication.ui.navigation

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import de.obvolor.radioapplication.features.RadioViewModel
import de.obvolor.radioapplication.ui.screens.signin.navSignIn

@Composable
fun SetupNavGraphContent(
    navController: NavHostController,
    impl: RadioNavigationImpl,
    navigate: (RadioNavigationImpl.Destination) -> Unit,
) {
    NavHost(
        navController = navController,
        startDestination = RadioViewModel.Screen.Splash.route,
        modifier = Modifier
            .fillMaxSize(),
        enterTransition = { EnterTransition.None },
        exitTransition = { ExitTransition.None }
    ) {
        // The nav* functions are called with impl as receiver, so members of RadioNavigationImpl
        // resolve here; navSignIn comes from the sign-in screen package instead.
        with(impl) {
            // main sections
            navHome(navigate)
            navPlayer(navigate)
            navSplash(navigate)
            navOnboarding(navigate)
            navPodcast(navigate)
            navLoginWall(navigate)
            navTopicsInfo(navigate)
            navAdvertisement(navigate)
            // resources
            navFavorites(navigate)
            navHistory(navigate)
            // other uncategorized sections
            navFirstLogin(navigate)
            navArticle(navigate)
            navSettings(navigate)
            navPermissions(navigate)
            navFirstPermissions(navigate)
            navSignIn(navigate)
        }
    }
}
