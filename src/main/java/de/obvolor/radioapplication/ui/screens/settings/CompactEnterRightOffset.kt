/*
 * Gives the slide's start offset one full width to the right, e.g. width 1080 starts at x = 1080.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

internal object CompactEnterRightOffset : (IntSize) -> IntOffset {
    override fun invoke(size: IntSize) = IntOffset(size.width, 0)
}
