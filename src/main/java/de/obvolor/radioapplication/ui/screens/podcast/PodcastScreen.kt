/*
 * Renders a podcast screen from a PodcastUIState and reports user input and lifecycle signals back
 * through the action callback, so the composable keeps no state of its own beyond remembered click
 * lambdas. One-shot events in the state become navigate calls, and each one is then acknowledged
 * with OnEventFired. Items show in a lazy list: episodes appear as clickable title and subtitle
 * blocks, and images appear as square full-width pictures. The list appears only once items is
 * non-empty, and each entry fades and slides in at that moment.
 */
package de.obvolor.radioapplication.ui.screens.podcast

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import de.obvolor.domain.model.PodcastElement
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.components.MediaInfoIcon
import de.obvolor.radioapplication.ui.components.TextSubtitleMedia
import de.obvolor.radioapplication.ui.components.TextTitleMedia
import de.obvolor.radioapplication.ui.components.TopBar
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl
import de.obvolor.radioapplication.utils.SetSystemColors

@Composable
fun PodcastScreen(
    navigate: (RadioNavigationImpl.Destination) -> Unit,
    uiState: PodcastViewModel.PodcastUIState,
    action: (PodcastViewModel.Actions) -> Unit
) {
    // Passes the same color that the Scaffold uses as containerColor below, so change both
    // together if the screen background color changes.
    SetSystemColors(MaterialTheme.colorScheme.primaryContainer)

    // Fires on every resume, not only the first composition, so returning to this screen from
    // another one also sends OnResume.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        action(PodcastViewModel.Actions.OnResume)
    }

    // Handle the pending one-shot event, then report it as consumed
    LaunchedEffect(uiState.event) {
        // The effect restarts whenever event changes. None returns early, so OnEventFired is sent
        // only after a real navigation has been triggered.
        when (uiState.event) {
            PodcastViewModel.Event.None -> return@LaunchedEffect
            PodcastViewModel.Event.NavigateBack -> {
                // Back navigation happens only here, in response to the state's event; the close
                // button below never calls navigate directly.
                navigate(RadioNavigationImpl.Destination.ToBack())
            }

            is PodcastViewModel.Event.ShowLoginWall -> {
                // The uid carried by the event is passed unchanged to the login wall destination.
                navigate(
                    RadioNavigationImpl.Destination.ToLoginWall(uiState.event.uid)
                )
            }
        }

        // Acknowledging the event lets the state move off it. If the event stayed the same, a
        // later identical event would leave the LaunchedEffect key unchanged, and the effect would
        // not run again.
        action(PodcastViewModel.Actions.OnEventFired)
    }

    // The close button only sends OnClose; leaving the screen has to come back through the event
    // handling above.
    Scaffold(
        topBar = {
            TopBar(
                title = uiState.title,
                navigation = {
                    IconButton(
                        onClick = { action(PodcastViewModel.Actions.OnClose) },
                        content = { Icon(Icons.Rounded.ChevronLeft, contentDescription = "Close") }
                    )
                },
            )
        },
        containerColor = MaterialTheme.colorScheme.primaryContainer,
        content = { padding ->
            AnimatedVisibility(
                visible = uiState.items.isNotEmpty(),
                enter = EnterTransition.None,
                exit = ExitTransition.None
            ) {
                // The surrounding AnimatedVisibility uses no transition of its own. It exists to
                // provide the scope that animateEnterExit needs, so the entries animate in when
                // items turns non-empty.
                LazyColumn(modifier = Modifier
                    .padding(padding)
                    .fillMaxSize(), horizontalAlignment = Alignment.Start) {

                    // No key is given, so Compose matches entries by their list position; this is
                    // why the click lambda below is remembered against the item rather than the
                    // slot.
                    items(
                        items = uiState.items,
                        itemContent = { item ->
                            when (item) {
                                is PodcastElement.Episode -> {
                                    // Keyed on the item, so the lambda follows the item now at
                                    // this list position.
                                    val onClick = remember(item) { { action(PodcastViewModel.Actions.OnEpisodePressed(item)) } }
                                    // The whole block, title row and subtitle, is one click
                                    // target. On entry it fades in and rises from 1/12 of its own
                                    // height over 400 ms after a 50 ms delay; for example, a 120
                                    // px tall block starts 10 px lower.
                                    Column(
                                        Modifier
                                            .clickable { onClick() }
                                            .animateEnterExit(
                                                enter = fadeIn(tween(400, delayMillis = 50)) +
                                                        slideInVertically(tween(400, delayMillis = 50)) { it / 12 },
                                                exit = ExitTransition.None
                                            ),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start
                                    ) {
                                        // Top and side padding only; the vertical gap between
                                        // entries comes from the subtitle's bottom padding.
                                        Row(
                                            modifier = Modifier.padding(
                                                start = 16.dp,
                                                end = 16.dp,
                                                top = 16.dp
                                            ),
                                            horizontalArrangement = Arrangement.Start,
                                            verticalAlignment = Alignment.Top
                                        ) {
                                            // Gets the screen-wide playing flag together with
                                            // whether this episode's uid equals selected; the same
                                            // comparison decides the title highlight next to it.
                                            MediaInfoIcon(uiState.isPlaying, uiState.selected == item.uid, false)

                                            // End padding keeps long titles off the edge, and they
                                            // are cut off after two lines.
                                            TextTitleMedia(
                                                modifier = Modifier.padding(end = 16.dp),
                                                text = item.title,
                                                isTextHighlighted = uiState.selected == item.uid,
                                                maxLines = 2
                                            )
                                        }

                                        // The 16 dp bottom padding is the only spacing between
                                        // this episode and the next entry.
                                        TextSubtitleMedia(
                                            modifier = Modifier.padding(
                                                start = 16.dp,
                                                end = 16.dp,
                                                top = 4.dp,
                                                bottom = 16.dp
                                            ),
                                            text = item.subTitle
                                        )
                                    }
                                }
                                is PodcastElement.Image -> {
                                    // The URL serves as both the memory and the disk cache key, so
                                    // the same URL reuses the cached image. Coil shows the
                                    // fallback drawable when the request data is null.
                                    // aspectRatio(1f) makes the height equal the width even before
                                    // loading finishes, which keeps the list layout stable.
                                    // Element kinds other than Episode and Image still take up a
                                    // list slot but draw nothing.
                                    AsyncImage(
                                        contentDescription = "Podcast image",
                                        fallback = painterResource(R.drawable.fallback_1x1),
                                        contentScale = ContentScale.FillWidth,
                                        model = ImageRequest.Builder(LocalContext.current)
                                            .data(item.url)
                                            .crossfade(true)
                                            .memoryCachePolicy(CachePolicy.ENABLED)
                                            .diskCachePolicy(CachePolicy.ENABLED)
                                            .diskCacheKey(item.url)
                                            .memoryCacheKey(item.url)
                                            .build(),
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .aspectRatio(1f)
                                            .animateEnterExit(
                                                enter = fadeIn(tween(400, delayMillis = 50)) +
                                                        slideInVertically(tween(400, delayMillis = 50)) { it / 12 },
                                                exit = ExitTransition.None
                                            )
                                    )
                                }
                                else -> {}
                            }
                        }
                    )
                }
            }
        }
    )
}
