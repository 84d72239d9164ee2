package de.obvolor.radioapplication.ui.screens.settings

private class BackPressedAction(
    private val action: (SettingsViewModel.Actions) -> Unit
) : () -> Unit {
    /**
     * Sends OnBackPressed wherever a plain callback fits.
     */
    override fun invoke() {
        action(SettingsViewModel.Actions.OnBackPressed)
    }
}
