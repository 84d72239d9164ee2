package de.obvolor.radioapplication.ui.navigation

import androidx.compose.runtime.Composable
import de.obvolor.radioapplication.features.RadioViewModel

/** The app's navigation graph, driven by the RadioViewModel's state. */
interface RadioNavigation {
    @Composable
    fun SetupNavGraph(state: RadioViewModel.State, action: (RadioViewModel.Actions) -> Unit)
}
