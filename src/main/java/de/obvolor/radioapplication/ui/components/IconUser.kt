/*
 * Renders the user drawable as a Material icon whose size and placement come entirely from the
 * modifier the caller must pass.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import de.obvolor.radioapplication.R

/**
 * Icon image for user.
 *
 */
@Composable
fun ImageUser(modifier: Modifier){
    // The tint replaces the drawable's own colors with the theme's primary color, so the icon
    // follows the active color scheme.
    Icon(
        painter = painterResource(R.drawable.ic_user),
        contentDescription = "User",
        modifier = modifier,
        tint = MaterialTheme.colorScheme.primary
    )
}
