/*
 * Implements ShouldLoginBeenShownUseCase with a constant result that does not depend on any stored
 * state.
 */
package de.obvolor.domain.usecases.login

import de.obvolor.domain.repositories.OAuthRepository

class ShouldLoginBeenShownUseCaseImpl(private val oAuthRepository: OAuthRepository) :
    ShouldLoginBeenShownUseCase {

    override fun execute(): Boolean {
        return false // Always return false
    }

}
