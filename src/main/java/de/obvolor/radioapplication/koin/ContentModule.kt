/*
 * Binds one view model per named Koin scope. Constructor arguments come from get(), matched by
 * parameter type against the other modules, and the favourites and history view models also
 * receive their titles as strings.
 */
package de.obvolor.radioapplication.koin

import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.screens.favorites.FavoritesViewModel
import de.obvolor.radioapplication.ui.screens.history.HistoryViewModel
import de.obvolor.radioapplication.ui.screens.home.HomeViewModel
import de.obvolor.radioapplication.ui.screens.podcast.PodcastViewModel
import de.obvolor.radioapplication.ui.screens.topicsinfo.TopicsInfoViewModel
import de.obvolor.radioapplication.ui.screens.webview.WebViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/** Scopes opened by the home, podcast, favourites, history, web view and topics-info screens, linked to the activity scope (PlayerController). */
val contentModule = module {
    scope(named("homeScope")) {
        viewModel { HomeViewModel(get(), get(), get(), get(), get(), get()) }
    }
    scope(named("podcastScope")) {
        // podcastId must be passed as a parameter when resolving; without it, the destructuring
        // fails.
        viewModel { (podcastId: String) -> PodcastViewModel(podcastId, get(), get(), get(), get()) }
    }
    scope(named("favoritesScope")) {
        viewModel {
            // The title is read from resources once, when the view model is built, so a later
            // locale change shows only after the view model is rebuilt.
            FavoritesViewModel(androidContext().getString(R.string.favorites_title), get(), get(), get(), get(), get())
        }
    }
    scope(named("historyScope")) {
        viewModel { HistoryViewModel(androidContext().getString(R.string.history_title), get(), get(), get(), get()) }
    }
    scope(named("webViewScope")) {
        viewModel { WebViewModel() }
    }
    scope(named("topicsInfoScope")) {
        viewModel { TopicsInfoViewModel() }
    }
}
