/*
 * Renders the station dropdown as a read-only text field showing the selected pair's first
 * element, with a menu listing every pair below it; both share the expanded flag and selected
 * index.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExposedDropdownMenuBoxScope.MenuBoxContent(
    radios: ArrayList<Pair<String, String>>,
    expanded: MutableState<Boolean>,
    radioIndex: MutableIntState,
) {
    val selectedIndex = readRadioIndex(radioIndex)
    // Throws if the stored index is outside radios, so the list must be non-empty and the index
    // valid.
    val selectedLabel = radios[selectedIndex].first

    // Ties the text field to the menu so the menu is positioned against it.
    val textFieldModifier = Modifier.menuAnchor()
    TextField(
        value = selectedLabel,
        onValueChange = NoOpStringCallback,
        modifier = textFieldModifier,
        enabled = false,
        readOnly = true,
        trailingIcon = { TrailingIconContent(expanded) },
    )

    val expandedValue = readExpanded(expanded)
    // Keyed on the state object so the dismiss callback survives recompositions.
    val onDismiss = remember(expanded) { CollapseMenu(expanded) }

    ExposedDropdownMenu(
        expanded = expandedValue,
        onDismissRequest = onDismiss,
    ) {
        RadioMenuContent(
            radios = radios,
            radioIndex = radioIndex,
            expanded = expanded,
        )
    }
}
