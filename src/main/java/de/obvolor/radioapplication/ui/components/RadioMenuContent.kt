/*
 * Builds one dropdown item per pair, labelled by its first element, whose click selects that
 * item's index and closes the menu.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
fun ColumnScope.RadioMenuContent(
    radios: ArrayList<Pair<String, String>>,
    radioIndex: MutableIntState,
    expanded: MutableState<Boolean>,
) {
    radios.forEachIndexed { index, item ->
        val onSelect = remember(radioIndex, index, expanded) {
            SelectRadioItem(index, radioIndex, expanded)
        }

        DropdownMenuItem(
            text = { RadioItemLabel(item) },
            onClick = onSelect,
        )
    }
}
