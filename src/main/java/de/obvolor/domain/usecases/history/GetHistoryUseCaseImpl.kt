/*
 * Delegates to HistoryRepository.getHistory, newest first; autoplay takes the first radio stream
 * from it.
 */
package de.obvolor.domain.usecases.history

import de.obvolor.domain.model.PlayerElement
import de.obvolor.domain.repositories.HistoryRepository
import kotlinx.coroutines.flow.Flow

class GetHistoryUseCaseImpl(private val historyRepository: HistoryRepository) : GetHistoryUseCase {

    override fun execute(): Flow<List<PlayerElement>> = historyRepository.getHistory()
}
