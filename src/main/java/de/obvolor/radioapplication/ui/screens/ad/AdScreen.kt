/*
 * Shows an ad in a centered popup, playing video through the state's player and/or showing the
 * state's ready-made image view. Back press or an outside tap calls onDismiss. The caller owns
 * both objects; this code only attaches them.
 */
package de.obvolor.radioapplication.ui.screens.ad

import android.view.LayoutInflater
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.media3.ui.PlayerView
import de.obvolor.radioapplication.R

@Composable
fun AdPopup(
    state: AdsViewModel.State,
    onDismiss: () -> Unit
) {
    // The popup stays on screen while it is composed, so onDismiss must make the caller stop
    // calling AdPopup.
    Popup(
        alignment = Alignment.Center,
        onDismissRequest = onDismiss,
        properties = PopupProperties(
            focusable = true,
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            excludeFromSystemGesture = true
        )) {
        // The width is 80% of the space offered, and the height follows the content; the clip
        // rounds the corners of both video and image.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .wrapContentHeight()
                .fillMaxWidth(0.8f)
        ) {
            if (state.player != null) {
                // The factory runs once per view and throws if the layout lacks player_view. The
                // update block runs again on recomposition, so a changed state.player is bound to
                // the existing view.
                AndroidView(
                    factory = {
                        LayoutInflater.from(it).inflate(R.layout.player_view, null, false)
                            .findViewById<PlayerView>(R.id.player_view)!!
                    },
                    update = {
                        it.player = state.player
                    },
                    modifier = Modifier
                        .wrapContentWidth()
                        .aspectRatio(16f / 9f)
                )
            }
            // If both player and image are set, the image is drawn over the video, since Box
            // stacks later children on top.
            // Keyed on the view, so a new image view replaces the old one.
            if (state.image != null) key(state.image) {
                // The factory hands over the caller's view itself, which must not already have a
                // parent, since an Android view can have only one.
                AndroidView(
                    factory = {
                        state.image
                    },
                    modifier = Modifier
                        .wrapContentSize()
                )
            }
        }

    }
}
