/*
 * Delegates to ContentRepository.getTabs; LoadContentUseCase must succeed first, or this throws.
 */
package de.obvolor.domain.usecases.content

import de.obvolor.domain.model.TabElement
import de.obvolor.domain.repositories.ContentRepository

class GetTabsUseCaseImpl(private val contentRepository: ContentRepository) : GetTabsUseCase {

    override suspend fun execute(): List<TabElement> = contentRepository.getTabs()
}
