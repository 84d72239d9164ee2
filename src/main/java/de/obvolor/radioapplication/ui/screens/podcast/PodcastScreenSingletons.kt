/*
 * Holds a shared Compose lambda that draws a left-arrow back icon, tinted with the primary colour
 * resource, for reuse wherever a back navigation slot needs one.
 */
package de.obvolor.radioapplication.ui.screens.podcast

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import de.obvolor.radioapplication.R

object PodcastScreenSingletons {
  internal val backNavigationIcon: @Composable () -> Unit = {
    Icon(painter = painterResource(R.drawable.ic_arrow_left), contentDescription =
        "Back Navigation", tint = colorResource(R.color.colorPrimary))
  }
}
