/*
 * Contract for removing a favourite by uid.
 */
package de.obvolor.domain.usecases.favorites

interface RemoveFavoritesUseCase {
    suspend fun execute(id: String)
}
