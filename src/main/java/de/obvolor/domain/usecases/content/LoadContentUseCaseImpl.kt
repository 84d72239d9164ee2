/*
 * Delegates to ContentRepository.loadContent; network errors surface as IOException.
 */
package de.obvolor.domain.usecases.content

import de.obvolor.domain.repositories.ContentRepository

class LoadContentUseCaseImpl(private val contentRepository: ContentRepository) : LoadContentUseCase {

    override suspend fun execute() = contentRepository.loadContent()
}
