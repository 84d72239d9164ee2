/*
 * Forwards directly to OAuthRepository.setLoginAsShown, and it runs on the caller's thread because
 * neither method suspends.
 */
package de.obvolor.domain.usecases.login

import de.obvolor.domain.repositories.OAuthRepository

class SetLoginAsShownUseCaseImpl(private val oAuthRepository: OAuthRepository) :
    SetLoginAsShownUseCase {

    override fun execute() {
        oAuthRepository.setLoginAsShown()
    }

}
