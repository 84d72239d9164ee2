/*
 * Merges the ad service's player and image flows into one State that stays active in
 * viewModelScope while collected and for 5 s after the last collector leaves.
 */
package de.obvolor.radioapplication.ui.screens.ad

import android.view.View
import androidx.compose.runtime.Stable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import de.obvolor.ads.AdService
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/** The ad the ad service plays: a video ad's player and/or its image. */
class AdsViewModel(adService: AdService) : ViewModel() {

    @Stable
    data class State(
        val player: Player? = null,
        val image: View? = null,
    )

    /**
     * The initial value reads both flows' current values, so collectors see the current ad before
     * combine first emits.
     */
    val state: StateFlow<State> = combine(adService.player, adService.image, ::State)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), State(adService.player.value, adService.image.value))
}
