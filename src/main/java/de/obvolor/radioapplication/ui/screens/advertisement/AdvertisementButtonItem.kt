package de.obvolor.radioapplication.ui.screens.advertisement

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obvolor.domain.model.AdvertisementPage
import de.obvolor.radioapplication.ui.components.atoms.ButtonText

/**
 * A lazy list item displaying the action button of an [AdvertisementPage].
 *
 * @property action The lambda function to execute when the button is pressed.
 * @property page The page containing the button text.
 */
internal class AdvertisementButtonItem(
    private val action: (AdvertisementViewModel.Actions) -> Unit,
    private val page: AdvertisementPage,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Height is limited to the minimum intrinsic height of the button content.
        ButtonText(
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight()
                .height(IntrinsicSize.Min)
                .padding(start = 16.dp, top = 32.dp, end = 16.dp, bottom = 32.dp),
            onClick = remember(action) { { action(AdvertisementViewModel.Actions.OnActionPressed) } },
            text = page.buttonText!!,
        )
    }
}
