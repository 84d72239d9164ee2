package de.obvolor.radioapplication.ui.screens.advertisement

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import de.obvolor.domain.model.AdvertisementPage

/**
 * A lazy list item displaying the image of an [AdvertisementPage] with its shape type.
 *
 * @property page The page containing the image.
 * @property state The current state of the advertisement screen, which holds the shape type.
 */
internal class AdvertisementImageItem(
    private val page: AdvertisementPage,
    private val state: AdvertisementViewModel.State,
) {
    /**
     * Callable only inside a lazy list item scope.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        // The image is taken from this item's page, but the shape type comes from the screen
        // state's page.
        AdvertisementImage(
            image = page.image,
            shapeType = state.page.shapeType,
        )
    }
}
