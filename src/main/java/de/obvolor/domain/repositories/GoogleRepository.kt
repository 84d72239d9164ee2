/*
 * Reports Google Play services problems by throwing either a singleton unavailable marker or an
 * exception carrying an Int result.
 */
package de.obvolor.domain.repositories

interface GoogleRepository {
    @Throws(GooglePlayResolvableException::class, GooglePlayNotAvailable::class)
    fun checkGooglePlayServices()

    object GooglePlayNotAvailable : Throwable()

    data class GooglePlayResolvableException(val result: Int) : Throwable()
}
