/*
 * Wraps the handler in a no-argument callback that sends OnBackPressed to it each time it is
 * invoked.
 */
package de.obvolor.radioapplication.ui.screens.settings

import de.obvolor.radioapplication.ui.screens.settings.SettingsViewModel.Actions

internal class SettingsBackAction(
    private val action: (Actions) -> Unit,
) : () -> Unit {

    override fun invoke() {
        action(Actions.OnBackPressed)
    }
}
