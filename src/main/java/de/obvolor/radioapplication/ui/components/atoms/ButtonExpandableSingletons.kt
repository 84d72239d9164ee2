/*
 * Supplies a preview lambda that draws ButtonExpandable with a fixed arrow icon, label and border
 * colour. It keeps the expanded flag in local state, so each click flips that flag and the button
 * is redrawn with the new value.
 */
package de.obvolor.radioapplication.ui.components.atoms

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import de.obvolor.radioapplication.R

/**
 * None of the lambda's three arguments reach the button. The state is remembered, so it survives
 * recomposition and starts collapsed (false) on first composition.
 */
object ButtonExpandableSingletons {
    // Preview content for ButtonExpandable; the expanded state toggles on click
    val preview: @Composable (ColumnScope, Boolean, Boolean) -> Unit = {
        _, _, selected ->
        val checkedState = remember { mutableStateOf(false) }

        ButtonExpandable(
            modifier = Modifier,
            onClick = { checkedState.value = !checkedState.value },
            expanded = checkedState.value,
            icon = painterResource(id = R.drawable.ic_slim_arrow_right),
            text = "Testing Text",
            borderColor = colorResource(id = R.color.btn_bg),
        )
    }
}
