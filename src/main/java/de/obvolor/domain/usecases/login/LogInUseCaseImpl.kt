/*
 * Delegates login to OAuthRepository.login, and any exception thrown there reaches the caller
 * unchanged.
 */
package de.obvolor.domain.usecases.login

import de.obvolor.domain.repositories.OAuthRepository

class LogInUseCaseImpl(private val oAuthRepository: OAuthRepository) : LogInUseCase {

    override suspend fun execute(authCode: String) {
        oAuthRepository.login(authCode)
    }

}
