/*
 * Contract for adding a station to favourites and reporting success.
 */
package de.obvolor.domain.usecases.favorites

interface AddFavoritesUseCase {
    suspend fun execute(id: String): Boolean
}
