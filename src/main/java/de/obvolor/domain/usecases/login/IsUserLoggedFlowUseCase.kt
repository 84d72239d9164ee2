/*
 * Exposes whether the user is logged in as a Flow of Booleans.
 */
package de.obvolor.domain.usecases.login

import kotlinx.coroutines.flow.Flow

interface IsUserLoggedFlowUseCase {

    fun execute(): Flow<Boolean>

}
