/*
 * Delegates to ContentRepository.getPodcastPage, which fetches the podcast with its episodes;
 * network errors throw IOException.
 */
package de.obvolor.domain.usecases.page

import de.obvolor.domain.model.PodcastPage
import de.obvolor.domain.repositories.ContentRepository

class GetPageUseCaseByUidImpl(private val contentRepository: ContentRepository) : GetPageUseCaseByUid {

    override suspend fun execute(uid: String): PodcastPage = contentRepository.getPodcastPage(uid)
}
