/*
 * Performs a login from an authorization code as a suspending call.
 */
package de.obvolor.domain.usecases.login

interface LogInUseCase {
    suspend fun execute(authCode: String)
}
