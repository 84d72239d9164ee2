/*
 * Switch callback that flips the dark-mode flag from its current value and ignores the checked
 * argument, plus read and write helpers for that flag.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.runtime.MutableState

class ToggleDarkMode(private val darkMode: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        writeDarkMode(darkMode, !readDarkMode(darkMode))
    }
}

fun readDarkMode(darkMode: MutableState<Boolean>): Boolean = darkMode.value

fun writeDarkMode(darkMode: MutableState<Boolean>, value: Boolean) {
    darkMode.value = value
}
