/*
 * Suspending login and logout, a Flow of logged-in state, and a flag for the login prompt.
 */
package de.obvolor.domain.repositories

import kotlinx.coroutines.flow.Flow

interface OAuthRepository {

    fun setLoginAsShown()

    fun shouldLoginBeenShown(): Boolean

    suspend fun login(authCode: String)

    suspend fun logout()

    fun isUserLoggedFlow(): Flow<Boolean>
}
