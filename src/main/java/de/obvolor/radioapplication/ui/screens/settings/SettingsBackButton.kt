/*
 * Draws the settings back arrow as an icon button. A tap passes a ToBack destination to the
 * injected navigateTo callback.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl

internal class SettingsBackButton(
    private val navigateTo: (RadioNavigationImpl.Destination) -> Unit,
) {

    @Composable
    operator fun invoke() {
        // The click lambda is remembered with navigateTo as its key, so recompositions reuse the
        // same instance. A new callback rebuilds it. Each click still creates a fresh ToBack
        // destination.
        val onBackClicked =
            remember(navigateTo) { { navigateTo(RadioNavigationImpl.Destination.ToBack()) } }
        androidx.compose.material3.IconButton(
            onClick = onBackClicked,
            modifier = Modifier.padding(start = 8.dp),
            content = SettingsScreenSingletons.backArrowIcon
        )
    }

}
