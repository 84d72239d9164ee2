/*
 * Turns the Play services availability check into control flow: it returns normally on SUCCESS,
 * throws an exception carrying the result code when the user can resolve the error, and throws
 * GooglePlayNotAvailable otherwise.
 */
package de.obvolor.data.repository

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import de.obvolor.domain.repositories.GoogleRepository

internal class GoogleRepositoryImpl(
    private val context: Context,
    private val googleApiAvailability: GoogleApiAvailability,
) : GoogleRepository {

    override fun checkGooglePlayServices() {
        val result = googleApiAvailability.isGooglePlayServicesAvailable(context)
        if (result == ConnectionResult.SUCCESS) return
        if (googleApiAvailability.isUserResolvableError(result)) throw GoogleRepository.GooglePlayResolvableException(result)
        throw GoogleRepository.GooglePlayNotAvailable
    }
}
