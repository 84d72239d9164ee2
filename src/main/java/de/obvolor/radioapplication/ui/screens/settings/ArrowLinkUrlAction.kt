/*
 * Wraps a settings URL-link element in a no-argument callback that reports it to the settings
 * action handler as a URL press.
 */
package de.obvolor.radioapplication.ui.screens.settings

import de.obvolor.domain.model.SettingsElement
import de.obvolor.radioapplication.ui.screens.settings.SettingsViewModel.Actions

internal class ArrowLinkUrlAction(
    private val action: (Actions) -> Unit,
    private val link: SettingsElement.ArrowLinkUrl,
) : () -> Unit {

    override fun invoke() {
        action(Actions.OnUrlPressed(link))
    }
}
