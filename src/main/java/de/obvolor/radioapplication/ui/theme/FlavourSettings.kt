/*
 * Bundles a size, a rounded-corner flag and a nested colour palette into one immutable value.
 */
package de.obvolor.radioapplication.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

data class FlavourSettings (
    val width: Dp,
    val height: Dp,
    val hasRoundCorners: Boolean,
    val flavorColors: FlavorColors
    ) {

    /**
     * Both types are data classes, so they compare by field values and copy() can change single
     * colours.
     */
    data class FlavorColors(
        val basic: Color,
        val title: Color,
        val subtitle: Color,
        val waterMark: Color,
        val settingsTitle: Color,
        val settingsTitleAccent: Color,
        val settingsBackground: Color,
        val settingsBackgroundAccent: Color,
        val settingsSubtitle: Color,
        val settingsSeparator: Color,
        val settingsArrow: Color,
        val event: Color
    )
}
