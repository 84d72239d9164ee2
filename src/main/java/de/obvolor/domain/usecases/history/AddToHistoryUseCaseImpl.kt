/*
 * Delegates to HistoryRepository.addToHistory; PlaybackService calls it for each resolved item.
 */
package de.obvolor.domain.usecases.history

import de.obvolor.domain.repositories.HistoryRepository

class AddToHistoryUseCaseImpl(private val historyRepository: HistoryRepository) : AddToHistoryUseCase {

    override suspend fun execute(id: String) = historyRepository.addToHistory(id)
}
