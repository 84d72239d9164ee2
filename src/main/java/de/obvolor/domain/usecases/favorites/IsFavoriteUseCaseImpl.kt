/*
 * Delegates to FavoritesRepository.isFavorite, a flow that follows the uid's favourite state.
 */
package de.obvolor.domain.usecases.favorites

import de.obvolor.domain.repositories.FavoritesRepository
import kotlinx.coroutines.flow.Flow

class IsFavoriteUseCaseImpl(private val favoritesRepository: FavoritesRepository) : IsFavoriteUseCase {

    override fun execute(id: String): Flow<Boolean> = favoritesRepository.isFavorite(id)
}
