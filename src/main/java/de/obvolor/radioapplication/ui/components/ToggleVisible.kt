/*
 * Callback that negates the visible flag on every call and ignores checked, along with helpers
 * that read and assign that flag's value.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.runtime.MutableState

class ToggleVisible(private val visible: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        writeVisible(visible, !readVisible(visible))
    }
}

fun readVisible(visible: MutableState<Boolean>): Boolean = visible.value

fun writeVisible(visible: MutableState<Boolean>, value: Boolean) {
    visible.value = value
}
