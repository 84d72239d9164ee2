/*
 * Delegates to ContentRepository.getMedia, which throws for an unknown uid; PlaybackService calls
 * it for each added item.
 */
package de.obvolor.domain.usecases.content

import de.obvolor.domain.model.PlayerElement
import de.obvolor.domain.repositories.ContentRepository

class GetMediaByIdUseCaseImpl(private val contentRepository: ContentRepository) : GetMediaByIdUseCase {

    override suspend fun execute(id: String): PlayerElement = contentRepository.getMedia(id)
}
