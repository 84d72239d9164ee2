/*
 * Declares the settings and topics view models, each resolvable only inside its named scope, with
 * dependencies looked up by type.
 */
package de.obvolor.radioapplication.koin

import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.screens.settings.SettingsViewModel
import de.obvolor.radioapplication.ui.screens.topics.TopicViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/** Scopes opened by RadioNavigationSettingsContent and TopicsDestination, linked to the activity scope. */
val settingsModule = module {
    scope(named("settingsScope")) {
        viewModel {
            // The title is read from resources once, when the view model is built.
            SettingsViewModel(androidContext().getString(R.string.title_settings), get(), get(), get())
        }
    }
    scope(named("topicsScope")) {
        viewModel { TopicViewModel(get(), get()) }
    }
}
