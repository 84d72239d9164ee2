/*
 * Wraps the shared consent info component as a list item and turns its two link clicks into
 * view-model actions sent through the constructor's callback.
 */
package de.obvolor.radioapplication.ui.screens.firstlogin

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.obvolor.radioapplication.ui.components.UsercentricsInfo

/**
 * Renders the consent info as a lazy list item and forwards the partners and privacy information clicks to action.
 */
internal class FirstLoginUsercentricsItem(
    private val action: (FirstLoginViewModel.Actions) -> Unit
) {
    /**
     * The LazyItemScope receiver means this can only be called inside a lazy list item block.
     */
    @Composable
    fun LazyItemScope.Content() {
        // remember keyed on action keeps each click lambda the same instance across
        // recompositions, creating new ones only when action changes; animateContentSize animates
        // this block's size changes.
        UsercentricsInfo(
            modifier = Modifier
                .wrapContentWidth(Alignment.CenterHorizontally)
                .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 64.dp)
                .animateContentSize(),
            onQuantyooPartners = remember(action) { { action(FirstLoginViewModel.Actions.OnQuantyooPartners) } },
            onPrivacyInformation = remember(action) { { action(FirstLoginViewModel.Actions.OnPrivacyInformation) } }
        )
    }
}
