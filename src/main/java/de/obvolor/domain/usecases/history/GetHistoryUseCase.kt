/*
 * Contract for observing the play history as a flow.
 */
package de.obvolor.domain.usecases.history

import de.obvolor.domain.model.PlayerElement
import kotlinx.coroutines.flow.Flow

interface GetHistoryUseCase {
    fun execute(): Flow<List<PlayerElement>>
}
