/*
 * Provides a function object that does nothing when invoked.
 */
package de.obvolor.radioapplication.ui.screens.settings

private object SettingsScreenNoOp: () -> Unit {
    override fun invoke() {}
}
