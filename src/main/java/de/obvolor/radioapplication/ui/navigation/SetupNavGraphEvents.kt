/*
 * Turns the one-shot event in the view model state into a side effect: an external link is opened,
 * or the app moves to a new route with a fresh back stack. After a handled event it sends
 * OnEventFired back, so the view model can clear the event.
 */
package de.obvolor.radioapplication.ui.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.navigation.NavHostController
import de.obvolor.data.utils.Extensions
import de.obvolor.radioapplication.features.RadioViewModel

suspend fun SetupNavGraphEvents(
    state: RadioViewModel.State,
    action: (RadioViewModel.Actions) -> Unit,
    navController: NavHostController,
    context: Context
) {
    when(val event = state.event) {
        // No acknowledgement is sent here because there is nothing to consume.
        RadioViewModel.Event.None -> return
        is RadioViewModel.Event.OpenExternalLink -> {
            // Opening the link can fail, for example when no installed app handles the URI. The
            // error is caught and passed on, so that failure does not stop the acknowledgement
            // below.
            try {
                ContextCompat.startActivity(context, Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(event.url)
                }, null)
            } catch (e: Throwable) {
                Extensions.throwOrRecord(Exception("navigateToUrlExternal", e))
            }
            // Sent whether or not the activity launch succeeded.
            action(RadioViewModel.Actions.OnEventFired)
        }
        is RadioViewModel.Event.ShowNext -> {
            // Popping up to the graph's own id with inclusive set removes every entry, so the new
            // route becomes the only entry on the back stack.
            navController.navigate(event.route){
                popUpTo(navController.graph.id) {
                    inclusive = true
                }
            }
            action(RadioViewModel.Actions.OnEventFired)
        }
    }
}
