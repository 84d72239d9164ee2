/*
 * Wraps the Material 3 TopAppBar with an optional title shown on a single line and cut off with an
 * ellipsis, caller-supplied navigation and action slots, and a primaryContainer background.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow

/**
 * The titleColor default is read from MaterialTheme at composition, so it follows the current
 * theme's primary color unless the caller overrides it.
 */
@Composable
fun TopBar(
    title: String? = null,
    actions: @Composable RowScope.() -> Unit = {},
    navigation: @Composable () -> Unit = {},
    titleColor: Color = MaterialTheme.colorScheme.primary
) {
    // When title is null the title slot draws nothing, leaving only the navigation and action
    // content.
    TopAppBar(
        title = {
            title?.let {
                // fillMaxWidth together with softWrap false and maxLines 1 keeps a long title on
                // one line, cut with an ellipsis at the width the bar leaves free.
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = it,
                    color = titleColor,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = MaterialTheme.typography.headlineMedium
                )
            }
        },
        navigationIcon = navigation,
        actions = actions,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.primaryContainer
        )
    )
}
