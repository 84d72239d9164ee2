/*
 * Wraps a settings action callback as a no-argument function that always sends
 * Actions.OnBackPressed.
 */
package de.obvolor.radioapplication.ui.screens.settings

import de.obvolor.radioapplication.ui.screens.settings.SettingsViewModel.Actions

class BackPressedAction(private val action: (Actions) -> Unit) : () -> Unit {
    override fun invoke() {
        action(Actions.OnBackPressed)
    }
}
