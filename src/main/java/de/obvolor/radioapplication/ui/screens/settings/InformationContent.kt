/*
 * Draws the information page as a full-size, top-aligned column. The column holds one tappable row
 * for each link in the state, then a fixed privacy settings row. Every row click and the system
 * back button become calls of the one action callback, through small callable objects such as
 * BackPressedAction. Each callback object is wrapped in remember, so the same instance is reused
 * across recompositions while its keys stay equal.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.screens.settings.SettingsViewModel.Actions
import de.obvolor.radioapplication.ui.screens.settings.SettingsViewModel.States
import de.obvolor.radioapplication.ui.theme.LocalSettings

/**
 * Renders the information page from the given state and sends user actions through the
 * callback.
 */
class InformationContent(
    private val action: (Actions) -> Unit,
    private val state: States
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {

        // While this content is composed, the system back gesture is caught here and sent as
        // Actions.OnBackPressed. The handler is keyed on action, so a new BackPressedAction is
        // created only when the callback changes.
        BackHandler(onBack = remember(action) { BackPressedAction(action) })

        Column(modifier = Modifier.fillMaxSize(),verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // One row per link from the state, each followed by a separator
            for(link in state.links){
                // Each link row is full width and 72 dp tall. Its click handler is remembered per
                // pair of action and link. If the links list is empty, only the privacy row is
                // shown.
                RowLink(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(72.dp),
                    title = link.title,
                    subtitle = link.subTitle,
                    onClick = remember(action, link) { ArrowLinkUrlAction(action, link) }
                )
                // The half-dp separator takes its color from the current settings' flavor colors
                // instead of a fixed value.
                HorizontalDivider(
                    thickness = 0.5.dp,
                    color = LocalSettings.current.flavorColors.settingsSeparator
                )
            }
            // Privacy settings row
            RowLink(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(72.dp),
                title = stringResource(R.string.privacy_settings_title),
                onClick = remember { UsercentricsAction(action) }
            )
        }
    }
}
