/*
 * Builds the content of a lazy-list item: a row with two buttons side by side, a filled one that
 * sends OnRegister and an outlined one that sends OnSkip to the given action handler. The function
 * itself is not composable. It returns a composable lambda with a LazyItemScope receiver, so a
 * caller can pass it straight to a list's item content.
 */
package de.obvolor.radioapplication.ui.screens.loginwall

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.components.atoms.ButtonText

fun LoginWallButtonsItem(
    action: (LoginWallViewModel.Actions) -> Unit
): @Composable LazyItemScope.() -> Unit = {
    val rowModifier = Modifier
        .wrapContentWidth()
        .wrapContentHeight()
        .padding(top = 32.dp, bottom = 32.dp)
    Row(modifier = rowModifier) {
        // Both buttons take weight 1, so each gets half of the row. Register is pushed to the end
        // of its half and skip to the start of its half, so the pair meets in the middle with 8 dp
        // on either side.
        val registerModifier = Modifier
            .weight(1.0f)
            .wrapContentWidth(Alignment.End)
            .wrapContentHeight()
            .padding(end = 8.dp)
        // Keying remember on action keeps the same click lambda across recompositions until a
        // different handler is passed in.
        val onRegister = remember(action) { { action.invoke(LoginWallViewModel.Actions.OnRegister) } }
        ButtonText(
            modifier = registerModifier,
            onClick = onRegister,
            text = stringResource(R.string.to_register)
        )
        val skipModifier = Modifier
            .weight(1.0f)
            .wrapContentWidth(Alignment.Start)
            .wrapContentHeight()
            .padding(start = 8.dp)
        // This uses the same remember keying as the register click.
        val onSkip = remember(action) { { action.invoke(LoginWallViewModel.Actions.OnSkip) } }
        ButtonText(
            modifier = skipModifier,
            onClick = onSkip,
            text = stringResource(R.string.cancel),
            outlined = true
        )
    }
}
