/*
 * Draws a compact player bar from a MiniPlayerState and reports every user tap back as an Action
 * through the action callback. Navigation is driven by one-shot events held in the state: the
 * ViewModel sets state.event, the effect navigates, and then it answers with Action.OnEventFired
 * so the event can be cleared. The row, the playback button and the favorite icon each send their
 * own Action. The title and subtitle fade in with staggered delays, and the favorite icon expands
 * and slides in only while favorites are enabled.
 */
package de.obvolor.radioapplication.ui.screens.miniplayer

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Scale
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.components.IconFavorite
import de.obvolor.radioapplication.ui.components.playbackButton
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl.Destination
import de.obvolor.radioapplication.ui.screens.miniplayer.MiniPlayerViewModel.Action
import de.obvolor.radioapplication.ui.screens.miniplayer.MiniPlayerViewModel.Event
import de.obvolor.radioapplication.ui.screens.miniplayer.MiniPlayerViewModel.MiniPlayerState

/**
 * The screen keeps no state of its own: everything it shows comes from state, and every change
 * goes out through action or navigate.
 */
@Composable
fun MiniPlayerScreen(
    modifier: Modifier = Modifier,
    state: MiniPlayerState,
    action: (Action) -> Unit,
    navigate: (Destination) -> Unit
) {
    // Events
    LaunchedEffect(state.event) {
        // The effect is keyed on state.event, so it relaunches only when the event value changes;
        // an event equal to the previous one would not relaunch it.
        when (state.event) {
            is Event.OpenPlayer -> {
                navigate(Destination.ToPlayer)
            }
            is Event.ShowLoginWall -> {
                // The smart cast to ShowLoginWall exposes the event's uid, which the login wall
                // destination receives.
                navigate(Destination.ToLoginWall(state.event.uid))
            }
            Event.None -> {
                // None is the idle state, so returning here skips the acknowledgement; otherwise
                // every return to None would send OnEventFired again.
                return@LaunchedEffect
            }
        }

        // Sending this only after navigate lets the ViewModel reset the event, so the next event
        // changes the key and fires.
        action(Action.OnEventFired)
    }

    // Tapping anywhere on the row sends OnMiniPlayerPressed. The remembered interaction source
    // stays the same across recompositions. Because padding comes after clickable, the ripple also
    // covers the padded area.
    Row(
        modifier = modifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(color = MaterialTheme.colorScheme.onSurface)
            ) { action(Action.OnMiniPlayerPressed) }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // state.image serves as the request data and as both cache keys, so the same image is
        // served from the memory or disk cache. Coil shows the fallback drawable when the data is
        // null.
        AsyncImage(
            modifier = Modifier
                .size(56.dp)
                .clip(RoundedCornerShape(6.dp))
                .align(Alignment.CenterVertically),
            model = ImageRequest.Builder(LocalContext.current)
                .data(state.image)
                .scale(Scale.FIT)
                .memoryCachePolicy(CachePolicy.ENABLED)
                .diskCachePolicy(CachePolicy.ENABLED)
                .diskCacheKey(state.image)
                .memoryCacheKey(state.image)
                .crossfade(true)
                .build(),
            contentDescription = "Advertisement image",
            fallback = painterResource(R.drawable.fallback_2x1),
            contentScale = ContentScale.FillWidth
        )

        // The button's look depends on the playback state, seekability and playing flags; a press
        // sends OnPlaybackPressed.
        playbackButton(
            playbackState = state.playbackState,
            isSeekable = state.isSeekable,
            isPlaying = state.isPlaying,
            modifier = Modifier
                .padding(start = 16.dp)
                .size(48.dp)
                .align(Alignment.CenterVertically),
            color = MaterialTheme.colorScheme.primary,
            colorIcon = MaterialTheme.colorScheme.onPrimary
        ) { action(Action.OnPlaybackPressed) }

        // Weight 1f gives the text column whatever width is left, so it narrows while the favorite
        // icon is visible.
        Column(
            modifier = Modifier
                .weight(weight = 1f)
                .fillMaxHeight()
                .padding(start = 16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // ExitTransition.None removes the old title at once, and the new one fades in over 200
            // ms after a 100 ms delay.
            AnimatedContent(
                targetState = state.title,
                transitionSpec = {
                    ContentTransform(
                        targetContentEnter = fadeIn(tween(200, 100)),
                        initialContentExit = ExitTransition.None
                    )
                },
                content = MiniPlayerScreenSingletons.titleText,
                label = "Title"
            )

            // The 150 ms delay makes the subtitle appear 50 ms after the title.
            AnimatedContent(
                targetState = state.subtitle,
                transitionSpec = {
                    ContentTransform(
                        targetContentEnter = fadeIn(tween(200, 150)),
                        initialContentExit = ExitTransition.None
                    )
                },
                content = MiniPlayerScreenSingletons.subtitleText,
                label = "Subtitle"
            )
        }

        // On enter, the width starts expanding at 0 ms and the icon starts sliding at 50 ms. On
        // exit the order is reversed: the slide-out starts at 0 ms and the shrink at 50 ms, so the
        // icon leaves before its space closes.
        AnimatedVisibility(
            modifier = Modifier.align(Alignment.CenterVertically),
            visible = state.isFavoritesEnabled,
            enter = expandHorizontally(
                animationSpec = tween(200, 0),
                expandFrom = Alignment.End
            ),
            exit = shrinkHorizontally(
                animationSpec = tween(200, 50),
                shrinkTowards = Alignment.End
            )
        ) {
            // Offsets of { it } move the icon by its full width to and from the right edge;
            // isSelected shows the favorite state, and a click sends OnFavoritesPressed.
            IconFavorite(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .animateEnterExit(
                        enter = slideInHorizontally(
                            animationSpec = tween(200, 50),
                            initialOffsetX = { it }
                        ),
                        exit = slideOutHorizontally(
                            animationSpec = tween(200, 0),
                            targetOffsetX = { it }
                        ),
                        label = "Icon Favorite"
                    )
                    .size(24.dp)
                    .align(Alignment.CenterVertically),
                isSelected = state.isFavorite,
                onClick = { action(Action.OnFavoritesPressed) }
            )
        }
    }
}
