/*
 * Draws a heart icon that switches between the filled and empty drawables according to isSelected
 * and reports taps through onClick. It keeps no state of its own, so the caller must flip the
 * flag, as the preview does with a remembered Boolean.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import de.obvolor.radioapplication.R

@Preview(showBackground = true, widthDp = 60, heightDp = 60)
@Composable
private fun Preview() {
    // The state exists only for the preview, where each tap toggles it to show both drawables.
    var isFavorite by remember {
        mutableStateOf(false)
    }
    IconFavorite(modifier = Modifier, onClick = { isFavorite = !isFavorite }, isSelected = isFavorite)
}

@Composable
fun IconFavorite(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    isSelected: Boolean = false){

    Icon(
        painter = painterResource(if (isSelected) R.drawable.ic_heart_full else R.drawable.ic_heart_empty),
        contentDescription = "favoriteIcon",
        modifier = modifier
            .clip(Heart())
            .clickable { onClick() },
        tint = colorResource(id = R.color.heart_favorites_icon)
    )

}
