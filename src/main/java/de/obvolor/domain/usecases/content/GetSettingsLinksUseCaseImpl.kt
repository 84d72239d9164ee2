/*
 * Delegates to ContentRepository.getSettingsLinks, so it throws IllegalStateException until
 * loadContent has succeeded.
 */
package de.obvolor.domain.usecases.content

import de.obvolor.domain.model.SettingsElement
import de.obvolor.domain.repositories.ContentRepository

class GetSettingsLinksUseCaseImpl(private val contentRepository: ContentRepository) : GetSettingsLinksUseCase {

    override suspend fun execute(): List<SettingsElement.ArrowLinkUrl> = contentRepository.getSettingsLinks()
}
