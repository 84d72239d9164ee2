/*
 * Wires playback into Koin: an app-wide AdService, a builder for a MediaController aimed at
 * PlaybackService's session, a PlayerController held per RadioActivity scope, and the view models
 * of three named scopes. PlayerController receives a freshly made builder through get() together
 * with the main executor, and the scope's onClose hook calls its onCleared.
 */
package de.obvolor.radioapplication.koin

import android.content.ComponentName
import androidx.core.content.ContextCompat
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import de.obvolor.ads.AdService
import de.obvolor.radioapplication.features.RadioActivity
import de.obvolor.radioapplication.features.services.player.PlaybackService
import de.obvolor.radioapplication.features.services.player.PlayerController
import de.obvolor.radioapplication.ui.screens.ad.AdsViewModel
import de.obvolor.radioapplication.ui.screens.miniplayer.MiniPlayerViewModel
import de.obvolor.radioapplication.ui.screens.player.PlayerViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.koin.dsl.onClose

/**
 * The player: one controller of PlaybackService's session per activity (released when the
 * activity scope closes), the ad service, and the player, mini player and ads screen scopes.
 */
val playerModule = module {
    single { AdService(androidContext()) }
    // A factory yields a new, unbuilt Builder on every resolution; the session token names the
    // PlaybackService component, so connecting reaches that service's session.
    factory {
        MediaController.Builder(
            androidContext(),
            SessionToken(androidContext(), ComponentName(androidContext(), PlaybackService::class.java)),
        )
    }
    scope<RadioActivity> {
        // Koin passes the instance to onClose as nullable, hence the safe call.
        scoped { PlayerController(get(), ContextCompat.getMainExecutor(androidContext())) } onClose { it?.onCleared() }
    }
    scope(named("playerScope")) {
        viewModel { PlayerViewModel(get()) }
    }
    scope(named("miniPlayerScope")) {
        viewModel { MiniPlayerViewModel(get(), get(), get(), get(), get()) }
    }
    scope(named("adsScope")) {
        viewModel { AdsViewModel(get()) }
    }
}
