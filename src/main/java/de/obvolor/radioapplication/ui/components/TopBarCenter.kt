/*
 * Wraps the Material 3 TopAppBar so its title spans the bar's width, is centred and is cut to one
 * ellipsised line in the primary colour unless titleColor overrides it. The navigation and action
 * slots pass straight through and default to empty.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * The opt-in is needed because Material 3 marks TopAppBar as experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopBarCenter(
    title: String,
    actions: @Composable RowScope.() -> Unit = {},
    navigation: @Composable () -> Unit = {},
    titleColor: Color = MaterialTheme.colorScheme.primary,
) {
    // The 48dp end padding narrows the title box on the right, which moves its centred text 24dp
    // to the left and counters the start-side shift caused by a navigation icon.
    TopAppBar(
        title = {
            Text(
                modifier = Modifier
                    .padding(end = 48.dp)
                    .fillMaxWidth(),
                text = title,
                textAlign = TextAlign.Center,
                color = titleColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.headlineMedium,
            )
        },
        navigationIcon = navigation,
        actions = actions
    )
}
