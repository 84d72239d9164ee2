/*
 * Draws the standard dropdown arrow icon and passes the current expanded flag, so the icon shows
 * whether the menu is open.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TrailingIconContent(expanded: MutableState<Boolean>) {
    ExposedDropdownMenuDefaults.TrailingIcon(readExpanded(expanded))
}
