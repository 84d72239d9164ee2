/*
 * Holds a shared Compose lambda that shows a Cast route button, taken from an inflated XML layout,
 * inside an animated visibility block.
 */
package de.obvolor.radioapplication.ui.screens.player

import android.view.LayoutInflater
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.gms.cast.framework.CastButtonFactory
import de.obvolor.radioapplication.R

object PlayerScreenSingletons {
  /**
   * The factory inflates the layout without a parent and finds the route button by id, throwing if
   * it is absent. It then links the button to the Cast framework and hosts only that button, sized
   * to its content.
   */
  internal val castButtonContent:
      @Composable
      AnimatedVisibilityScope.() -> Unit =
      {
        AndroidView(factory = { context ->
          val chromecastView = LayoutInflater.from(context).inflate(R.layout.chromecast_view, null, false)
          val mediaRouterButton = chromecastView.findViewById<MediaRouteButton>(R.id.media_route_button)!!
          CastButtonFactory.setUpMediaRouteButton(context, mediaRouterButton)
          mediaRouterButton
        }, modifier = Modifier.wrapContentSize())
      }
}
