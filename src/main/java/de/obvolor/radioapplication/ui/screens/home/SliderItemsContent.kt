/*
 * Fills a lazy row with the entries of a slider page element. Event entries become Event cards,
 * and every other entry becomes a MediaSlider tile. Each entry is keyed by its uid and uses its
 * class as its content type. Presses go to the action handler as OnItemPressed. The home state
 * decides which tile is marked selected and playing.
 */
package de.obvolor.radioapplication.ui.screens.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.obvolor.domain.model.PageElement
import de.obvolor.radioapplication.ui.components.Event
import de.obvolor.radioapplication.ui.components.MediaSlider
import de.obvolor.radioapplication.utils.getHumanDate
import de.obvolor.radioapplication.utils.getHumanTime
import de.obvolor.radioapplication.utils.sliderWidth

internal class SliderItemsContent(
    private val item: PageElement,
    private val action: (HomeViewModel.Actions) -> Unit,
    private val state: HomeViewModel.HomeState,
) : (LazyListScope) -> Unit {

    /**
     * The item must be a PageElement.Slider, and after the cast it is read as one below. With 8
     * entries, a maxElements of 5 shows 5 entries and a null limit shows all 8. A limit larger
     * than the list shows every entry. Uids must be unique within the shown entries because they
     * serve as keys.
     */
    override fun invoke(lazyRow: LazyListScope) {
        (item as PageElement.Slider).radioList.let { list ->
            // Shows at most maxElements entries when a limit is set
            list.take(item.maxElements ?: list.size).let { list ->
                lazyRow.items(
                    count = list.size,
                    key = {
                        list[it].uid
                    },
                    contentType = {
                        list[it]::class.java
                    }
                ) { index ->
                    list[index].let { element ->
                        if (element is PageElement.Element.Link.Event) {
                            // Events always pass 299.dp and 16.dp to sliderWidth. Their time and
                            // date come from start and end, and they show no selected or playing
                            // state.
                            Event(
                                modifier = Modifier.sliderWidth(299.dp, 16.dp),
                                onClick = { action(HomeViewModel.Actions.OnItemPressed(element)) },
                                image = element.image,
                                category = element.category,
                                time = getHumanTime(
                                    startTime = element.start,
                                    endTime = element.end,
                                ),
                                title = element.title,
                                date = getHumanDate(element.start,element.end),
                                place = element.city,
                            )
                        } else {
                            // isSelected compares the uid with mediaInPlayerId. isPlaying also
                            // needs state.isPlaying, so a tile for paused media shows as selected
                            // but not playing.
                            MediaSlider(
                                modifier = Modifier.sliderWidth(
                                    when (item.shapeType) {
                                        // SQUARED sliders get 144.dp tiles and all other shape
                                        // types get 299.dp, the same width as event cards.
                                        PageElement.ShapeType.SQUARED -> 144.dp
                                        else -> 299.dp
                                    },
                                    16.dp,
                                ),
                                isSquare = item.shapeType == PageElement.ShapeType.SQUARED,
                                isSelected = element.uid == state.mediaInPlayerId,
                                isPlaying = state.isPlaying && element.uid == state.mediaInPlayerId,
                                isProtected = element.isRequiredLogin,
                                title = element.title,
                                subtitle = element.subTitle,
                                image = element.image,
                                onClick = {
                                    action(HomeViewModel.Actions.OnItemPressed(element))
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}
