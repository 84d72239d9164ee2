/*
 * Supplies the favorites screen's back-navigation icon: a close-button drawable tinted with the
 * app's primary color.
 */
package de.obvolor.radioapplication.ui.screens.favorites

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import de.obvolor.radioapplication.R

internal val backNavigationIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_close_btn),
        contentDescription = "Back Navigation",
        tint = colorResource(id = R.color.colorPrimary)
    )
}
