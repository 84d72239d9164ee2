/*
 * Contract for resolving a media uid to a playable PlayerElement.
 */
package de.obvolor.domain.usecases.content

import de.obvolor.domain.model.PlayerElement

interface GetMediaByIdUseCase {
    suspend fun execute(id: String): PlayerElement
}
