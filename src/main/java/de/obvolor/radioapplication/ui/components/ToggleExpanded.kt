/*
 * Inverts the expanded flag on each call and disregards the checked argument; the menu components
 * use these read and write helpers.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.runtime.MutableState

class ToggleExpanded(private val expanded: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        writeExpanded(expanded, !readExpanded(expanded))
    }
}

fun readExpanded(expanded: MutableState<Boolean>): Boolean = expanded.value

fun writeExpanded(expanded: MutableState<Boolean>, value: Boolean) {
    expanded.value = value
}
