/*
 * Contract for observing the favourite stations as a flow.
 */
package de.obvolor.domain.usecases.favorites

import de.obvolor.domain.model.PlayerElement
import kotlinx.coroutines.flow.Flow

interface GetFavoritesUseCase {
    fun execute(): Flow<List<PlayerElement.RadioStream>>
}
