/*
 * Gives the slide's end offset one full width to the left, e.g. width 1080 ends at x = -1080.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

internal object CompactExitLeftOffset : (IntSize) -> IntOffset {
    override fun invoke(size: IntSize) = IntOffset(-size.width, 0)
}
