/*
 * Flips the outlined flag from its current value whatever checked says, so true becomes false;
 * read and write helpers wrap the state.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.runtime.MutableState

class ToggleOutlined(private val outlined: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        writeOutlined(outlined, !readOutlined(outlined))
    }
}

fun readOutlined(outlined: MutableState<Boolean>): Boolean = outlined.value

fun writeOutlined(outlined: MutableState<Boolean>, value: Boolean) {
    outlined.value = value
}
