/*
 * Maps each Destination reported by a screen to one navigation step. Most become a
 * navController.navigate call on a route string, and some routes carry path arguments. Going to
 * the next screen goes through the view model, and going back can hand data to the previous screen
 * or close the activity. Destinations not matched here are ignored.
 */
package de.obvolor.radioapplication.ui.navigation

import android.app.Activity
import android.content.Context
import androidx.navigation.NavHostController
import de.obvolor.radioapplication.features.RadioViewModel
import de.obvolor.radioapplication.ui.screens.settings.SettingsViewModel
import java.net.URLEncoder

class SetupNavGraphNavigateHandler(
    private val action: (RadioViewModel.Actions) -> Unit,
    private val navController: NavHostController,
    private val context: Context,
): (RadioNavigationImpl.Destination) -> Unit {
    /**
     * Acts as the navigate callback passed to the screens' graph entries. Each call handles
     * exactly one destination at once.
     */
    override fun invoke(destination: RadioNavigationImpl.Destination) {
        when (destination) {
            // MARK PAGE -------------------------------- //
            RadioNavigationImpl.Destination.ToNext -> {
                // The view model picks the next screen and reports it later as a ShowNext event,
                // so nothing is navigated here.
                action(RadioViewModel.Actions.NextScreen)
            }
            is RadioNavigationImpl.Destination.ToBack -> {
                // passes on information to page before
                if (navController.previousBackStackEntry == null) {
                    (context as Activity).finish()
                } else {
                    val parent = navController.previousBackStackEntry
                    parent?.let {
                        with(it.savedStateHandle) {
                            // Each key and value in data is written into the previous entry's
                            // saved state before popping, so that screen can read them once it is
                            // back on top. Null data writes nothing.
                            destination.data?.forEach {
                                set(it.key, it.value)
                            }
                        }
                    }
                    // This must come after the writes, because after popping the previous entry is
                    // the one below it.
                    navController.popBackStack()
                }
            }
            RadioNavigationImpl.Destination.ToLogout -> {
                navController.navigate(RadioViewModel.Screen.Logout.route)
            }
            is RadioNavigationImpl.Destination.ToLogin -> {
                navController.navigate(RadioViewModel.Screen.Login.route)
            }
            RadioNavigationImpl.Destination.ToRegister -> {
                navController.navigate(RadioViewModel.Screen.Register.route)
            }
            // MARK HOME -------------------------------- //
            RadioNavigationImpl.Destination.ToPlayer -> {
                navController.navigate(RadioViewModel.Screen.Player.route)
            }
            // MARK SETTINGS -------------------------------- //
            RadioNavigationImpl.Destination.ToSettingsHome -> {
                // The settings route and a settings sub-screen route are joined with a slash,
                // giving "settings/home" when the two routes are "settings" and "home".
                navController.navigate(RadioViewModel.Screen.Settings.route + "/" + SettingsViewModel.Screen.SettingsHome.route)
            }
            RadioNavigationImpl.Destination.ToSettingsMessage -> {
                navController.navigate(RadioViewModel.Screen.Settings.route + "/" + SettingsViewModel.Screen.SettingsMessages.route)
            }
            // MARK OTHER -------------------------------- //
            RadioNavigationImpl.Destination.ToFavorites -> {
                navController.navigate(RadioViewModel.Screen.Favorites.route)
            }
            RadioNavigationImpl.Destination.ToHistory -> {
                navController.navigate(RadioViewModel.Screen.History.route)
            }
            RadioNavigationImpl.Destination.ToTopicsInfo -> {
                navController.navigate(RadioViewModel.Screen.TopicsInfo.route)
            }
            is RadioNavigationImpl.Destination.ToPermissions -> {
                navController.navigate(RadioViewModel.Screen.Permissions.route)
            }
            is RadioNavigationImpl.Destination.ToFirstPermissions -> {
                navController.navigate(RadioViewModel.Screen.FirstPermissions.route)
            }
            is RadioNavigationImpl.Destination.ToPodcast -> {
                // The id becomes a path segment: with route r and podcastId 42, the target is
                // "r/42".
                navController.navigate(RadioViewModel.Screen.Podcast.route + "/" + destination.podcastId)
            }
            is RadioNavigationImpl.Destination.ToLoginWall -> {
                navController.navigate(RadioViewModel.Screen.LoginWall.route + "/" + destination.uid)
            }
            is RadioNavigationImpl.Destination.ToWebView -> {
                navController.navigate(RadioViewModel.Screen.WebView.route + "/" + URLEncoder.encode(destination.url, "utf-8") + "/" + URLEncoder.encode(destination.title, "utf-8"))
            }
            else -> { }
        }
    }
}
