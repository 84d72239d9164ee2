/*
 * Delegates to FavoritesRepository.addFavorite; false means the favourites limit was already
 * reached.
 */
package de.obvolor.domain.usecases.favorites

import de.obvolor.domain.repositories.FavoritesRepository

class AddFavoritesUseCaseImpl(private val favoritesRepository: FavoritesRepository) : AddFavoritesUseCase {

    override suspend fun execute(id: String): Boolean = favoritesRepository.addFavorite(id)
}
