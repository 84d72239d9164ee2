/*
 * Callback that closes the dropdown by setting the shared expanded flag to false.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.runtime.MutableState

class CollapseMenu(private val expanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        writeExpanded(expanded, false)
    }
}
