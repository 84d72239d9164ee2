package de.obvolor.radioapplication.features.services.player

/**
 * Told by the ad service when an ad starts and ends; the player service passes the type on to the
 * controllers as the session extra AD_EXTRAS_TYPE.
 */
interface AdListener {
    enum class AdType { NONE, IMAGE, VIDEO }

    fun onAdStarted(type: AdType)

    fun onAdEnded()
}
