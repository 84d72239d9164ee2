/*
 * Change handler that ignores input, for the read-only text field.
 */
package de.obvolor.radioapplication.ui.components

object NoOpStringCallback : (String) -> Unit {
    override fun invoke(value: String) {
    }
}
