/*
 * Contract for recording a played media uid in the history.
 */
package de.obvolor.domain.usecases.history

interface AddToHistoryUseCase {
    suspend fun execute(id: String)
}
