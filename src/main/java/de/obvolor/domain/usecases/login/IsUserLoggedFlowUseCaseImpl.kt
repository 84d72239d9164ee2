/*
 * Passes straight through to OAuthRepository.isUserLoggedFlow and returns that Flow without
 * wrapping it, so collectors see exactly what the repository emits.
 */
package de.obvolor.domain.usecases.login

import de.obvolor.domain.repositories.OAuthRepository
import kotlinx.coroutines.flow.Flow

class IsUserLoggedFlowUseCaseImpl(private val oAuthRepository: OAuthRepository) :
    IsUserLoggedFlowUseCase {

    override fun execute(): Flow<Boolean> {
        return oAuthRepository.isUserLoggedFlow()
    }

}
