/*
 * Synchronous yes-or-no query for whether the login prompt should appear.
 */
package de.obvolor.domain.usecases.login

interface ShouldLoginBeenShownUseCase {
    fun execute(): Boolean
}
