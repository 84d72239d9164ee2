package de.obvolor.radioapplication.ui.components

import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun TrailingIconContent(expanded: MutableState<Boolean>) {
    // The icon follows the expanded flag read at each recomposition.
    ExposedDropdownMenuDefaults.TrailingIcon(readExpanded(expanded))
}
