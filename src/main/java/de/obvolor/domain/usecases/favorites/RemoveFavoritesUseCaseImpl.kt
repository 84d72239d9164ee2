/*
 * Delegates straight to FavoritesRepository.removeFavorite with the uid it receives.
 */
package de.obvolor.domain.usecases.favorites

import de.obvolor.domain.repositories.FavoritesRepository

class RemoveFavoritesUseCaseImpl(private val favoritesRepository: FavoritesRepository) : RemoveFavoritesUseCase {

    override suspend fun execute(id: String) = favoritesRepository.removeFavorite(id)
}
