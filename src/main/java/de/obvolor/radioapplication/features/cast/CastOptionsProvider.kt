/*
 * Supplies Cast options to the Cast framework: sessions target Google's default media receiver,
 * which plays standard media URLs without a custom receiver app.
 */
package de.obvolor.radioapplication.features.cast

import android.content.Context
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider

/** Named in the manifest (com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME) for CastContext. */
class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions =
        CastOptions.Builder()
            .setReceiverApplicationId(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID)
            .build()

    /**
     * Null means no session providers beyond the Cast one.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null
}
