/*
 * Click handler that stores its item's index as the selection and closes the menu, plus plain
 * accessors for the index state.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class SelectRadioItem(
    private val index: Int,
    private val radioIndex: MutableIntState,
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Storing the index changes the label shown in the text field.
        writeRadioIndex(radioIndex, index)
        writeExpanded(expanded, false)
    }
}

fun readRadioIndex(radioIndex: MutableIntState): Int = radioIndex.intValue

fun writeRadioIndex(radioIndex: MutableIntState, index: Int) {
    radioIndex.intValue = index
}
