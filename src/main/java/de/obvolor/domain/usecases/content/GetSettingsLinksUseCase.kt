/*
 * Contract for the settings screen's list of information links.
 */
package de.obvolor.domain.usecases.content

import de.obvolor.domain.model.SettingsElement

interface GetSettingsLinksUseCase {
    suspend fun execute(): List<SettingsElement.ArrowLinkUrl>
}
