/*
 * Contract for asking whether to show the topics info once.
 */
package de.obvolor.domain.usecases.content

interface ShouldShowTopicsInfoUseCase {
    suspend fun execute(): Boolean
}
