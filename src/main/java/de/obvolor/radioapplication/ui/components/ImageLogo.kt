/*
 * Shows the splash logo drawable as a plain image; the modifier is optional, so callers can use it
 * without any sizing.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import de.obvolor.radioapplication.R

/**
 * Logo for first home screen.
 *
 */
@Composable
fun ImageLogo(modifier: Modifier = Modifier){
    // FillWidth scales the logo to the available width while keeping its aspect ratio.
    Image(
        painter = painterResource(id = R.drawable.ic_splash_logo),
        contentDescription = "Radio Logo Image",
        modifier = modifier,
        contentScale = ContentScale.FillWidth
    )
}
