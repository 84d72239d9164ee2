/*
 * Contract for fetching a podcast page by its uid.
 */
package de.obvolor.domain.usecases.page

import de.obvolor.domain.model.PodcastPage

interface GetPageUseCaseByUid {
    suspend fun execute(uid: String): PodcastPage
}
