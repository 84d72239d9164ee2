/*
 * Renders a home page's list of PageElement values as a vertically scrolling column and picks a
 * widget for each element by its subtype. Sliders become an optional title and subtitle above a
 * horizontal LazyRow whose items come from SliderItemsContent. Events become an Event card, and
 * every other Element becomes a Media row. Taps go to the shared action callback through
 * EventPressAction or MediaPressAction. The shared HomeState decides which media row shows as
 * selected or playing.
 */
package de.obvolor.radioapplication.ui.screens.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import de.obvolor.data.utils.Extensions
import de.obvolor.domain.model.PageElement
import de.obvolor.radioapplication.ui.components.Event
import de.obvolor.radioapplication.ui.components.Media
import de.obvolor.radioapplication.ui.components.TextSliderTitle
import de.obvolor.radioapplication.ui.components.TextSubtitleMedia
import de.obvolor.radioapplication.utils.getHumanDate
import de.obvolor.radioapplication.utils.getHumanTime

/**
 * Holds the outer padding, the action sink and the state, so callers pass only the scope and the
 * element list to invoke.
 */
internal class HomeScreenAnimatedContent(
    private val contentPadding: PaddingValues,
    private val action: (HomeViewModel.Actions) -> Unit,
    private val state: HomeViewModel.HomeState
) {
    /**
     * As an invoke operator, an instance can be called like a composable function.
     */
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, content: List<PageElement>) {
        // The scaffold padding is applied as a modifier, while the separate 36dp bottom content
        // padding adds space after the last item that scrolls with the list.
        LazyColumn(
            modifier = Modifier
                .padding(contentPadding)
                .fillMaxSize(),
            contentPadding = PaddingValues(bottom = 36.dp),
            verticalArrangement = Arrangement.spacedBy(36.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Keys are list positions, so they stay unique even if the same element appears twice,
            // but inserting an element shifts the keys of every later item. Because contentType is
            // the runtime class, Compose reuses item compositions only between elements of the
            // same subtype, such as one Slider and another.
            itemsIndexed(
                content,
                key = { index, _ -> index },
                contentType = { _, element -> element.javaClass.toString() }
            ) { _, element ->
                when (element) {
                    //slider and variations
                    is PageElement.Slider -> {
                        Column(
                            modifier = Modifier,
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Title and subtitle are optional, and a null value draws nothing and
                            // reserves no space.
                            element.title?.also {
                                TextSliderTitle(
                                    modifier = Modifier.padding(horizontal = 16.dp),
                                    text = it,
                                    textAlign = TextAlign.Start
                                )
                            }
                            element.subTitle?.also {
                                TextSubtitleMedia(
                                    modifier = Modifier.padding(
                                        start = 16.dp,
                                        end = 16.dp
                                    ),
                                    it
                                )
                            }

                            // The 16dp start and end padding matches the header text, so the first
                            // card lines up with the title, and the 16dp top padding separates the
                            // cards from the text.
                            LazyRow(
                                modifier = Modifier.fillMaxWidth(),
                                contentPadding = PaddingValues(
                                    start = 16.dp,
                                    end = 16.dp,
                                    top = 16.dp
                                ),
                                horizontalArrangement = Arrangement.spacedBy(16.dp),
                                content = SliderItemsContent(element, action, state)
                            )
                        }
                    }
                    //variations of elements
                    is PageElement.Element -> {
                        // Event is matched before the fallback because it is also an Element, and
                        // any other Element subtype is drawn as Media.
                        when (element) {
                            is PageElement.Element.Link.Event -> {
                                // Time and date are both derived from the same start and end pair.
                                Event(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = 16.dp),
                                    onClick = EventPressAction(action, element),
                                    image = element.image,
                                    category = element.category,
                                    time = getHumanTime(element.start, element.end),
                                    title = element.title,
                                    date = getHumanDate(element.start, element.end),
                                    place = element.city,
                                )
                            }

                            else -> {
                                // Inside with, this.uid is the element's uid. A row that is loaded
                                // in the player but paused shows isSelected true and isPlaying
                                // false, because isPlaying also needs state.isPlaying.
                                with(element) {
                                    // Media item
                                    Media(
                                        title = element.title,
                                        subTitle = element.subTitle,
                                        image = element.image,
                                        isPlaying = this.uid == state.mediaInPlayerId && state.isPlaying,
                                        isSelected = this.uid == state.mediaInPlayerId,
                                        isProtected = element.isRequiredLogin,
                                        onClick = MediaPressAction(action, element)
                                    )
                                }
                            }
                        }
                    }
                    else -> {
                        // Reached for any element that is neither a Slider nor an Element, and no
                        // widget is drawn for it.
                        Extensions.throwOrRecord(IllegalStateException("$element"))
                    }
                }
            }
        }
    }
}
