/*
 * Returns the content of a lazy-list item that shows the UsercentricsInfo component with two
 * callbacks. One sends OnQuantyooPartners and the other sends OnPrivacyInformation to the action
 * handler.
 */
package de.obvolor.radioapplication.ui.screens.loginwall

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
 * The content is centred horizontally with 16 dp above and 64 dp below it. animateContentSize
 * animates any change in the component's size. Both callbacks are remembered per action, so they
 * stay the same across recompositions.
 */
fun LoginWallUsercentricsItem(
    action: (LoginWallViewModel.Actions) -> Unit
): @Composable LazyItemScope.() -> Unit = {
    val modifier = Modifier
        .padding(top = 16.dp, bottom = 64.dp)
        .wrapContentWidth(Alignment.CenterHorizontally)
        .animateContentSize()
    val onQuantyooPartners = remember(action) { { action.invoke(LoginWallViewModel.Actions.OnQuantyooPartners) } }
    val onPrivacyInformation = remember(action) { { action.invoke(LoginWallViewModel.Actions.OnPrivacyInformation) } }
    UsercentricsInfo(
        modifier,
        onQuantyooPartners,
        onPrivacyInformation
    )
}
