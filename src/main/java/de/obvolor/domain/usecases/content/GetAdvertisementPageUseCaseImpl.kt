/*
 * Passes straight to ContentRepository.getAdvertisementPage; null makes RadioViewModel skip the
 * Advertisement start screen.
 */
package de.obvolor.domain.usecases.content

import de.obvolor.domain.model.AdvertisementPage
import de.obvolor.domain.repositories.ContentRepository

class GetAdvertisementPageUseCaseImpl(private val contentRepository: ContentRepository) : GetAdvertisementPageUseCase {

    override suspend fun execute(): AdvertisementPage? = contentRepository.getAdvertisementPage()
}
