/*
 * End offset for the collapsed branch, one width to the right, e.g. width 720 gives x = 720.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

internal object CompactPaneExitCollapsedOffset : (IntSize) -> IntOffset {
    override fun invoke(size: IntSize) = IntOffset(size.width, 0)
}
