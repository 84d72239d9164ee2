/*
 * Shows the close-button drawable as an icon with a fixed tint, for use as a back-navigation
 * control.
 */
package de.obvolor.radioapplication.ui.screens.webview

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import de.obvolor.radioapplication.R

@Composable
fun BackNavigationIcon() {
     // The tint replaces the drawable's own colours, so changing the drawable's colours has no
     // effect.
     Icon(painter = painterResource(R.drawable.ic_close_btn),
        contentDescription = "Back Navigation",
        tint = Color(0xFFC2C2C2)
     )
 }
