/*
 * Delegates to FavoritesRepository.getFavorites; by its type the flow yields only radio streams,
 * never episodes or news.
 */
package de.obvolor.domain.usecases.favorites

import de.obvolor.domain.model.PlayerElement
import de.obvolor.domain.repositories.FavoritesRepository
import kotlinx.coroutines.flow.Flow

class GetFavoritesUseCaseImpl(private val favoritesRepository: FavoritesRepository) : GetFavoritesUseCase {

    override fun execute(): Flow<List<PlayerElement.RadioStream>> = favoritesRepository.getFavorites()
}
