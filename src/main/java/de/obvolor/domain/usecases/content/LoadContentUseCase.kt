/*
 * Contract for fetching the app's content from the backend.
 */
package de.obvolor.domain.usecases.content

interface LoadContentUseCase {
    suspend fun execute()
}
