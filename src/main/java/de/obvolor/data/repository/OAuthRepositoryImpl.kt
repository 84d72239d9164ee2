/*
 * Tracks whether the login screen has been shown by reading and writing a flag through the
 * shared-preferences source, and offers a login-state flow.
 */
package de.obvolor.data.repository

import de.obvolor.data.source.sharedpreferences.SharedPreferencesDataSource
import de.obvolor.domain.repositories.OAuthRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class OAuthRepositoryImpl(
    private val sharedPreferencesDataSource: SharedPreferencesDataSource,
) : OAuthRepository {

    /**
     * Returns true only while the stored flag says login was not yet shown; after setLoginAsShown
     * it returns false.
     */
    override fun shouldLoginBeenShown(): Boolean =
        !sharedPreferencesDataSource.isLoginAlreadyShown()

    override fun setLoginAsShown() =
        sharedPreferencesDataSource.setLoginAsShown()

    /**
     * Cold flow: each collector gets a single false, then completion.
     */
    override fun isUserLoggedFlow(): Flow<Boolean> = flow<Boolean> { emit(false) }

    override suspend fun logout() {
        throw Exception("Not Implemented")
    }

    override suspend fun login(authCode: String) {
        throw Exception("Not Implemented")
    }
}
