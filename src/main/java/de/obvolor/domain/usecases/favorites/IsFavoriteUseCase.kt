/*
 * Contract for observing whether one uid is a favourite.
 */
package de.obvolor.domain.usecases.favorites

import kotlinx.coroutines.flow.Flow

interface IsFavoriteUseCase {
    fun execute(id: String): Flow<Boolean>
}
