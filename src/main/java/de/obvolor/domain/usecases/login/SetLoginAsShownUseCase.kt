/*
 * Single-action use case that takes no input and returns nothing.
 */
package de.obvolor.domain.usecases.login

interface SetLoginAsShownUseCase {
    fun execute()
}
