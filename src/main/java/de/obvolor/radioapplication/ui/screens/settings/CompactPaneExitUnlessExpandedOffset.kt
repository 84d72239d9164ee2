/*
 * End offset for the animated exit, one width to the left, e.g. width 720 gives x = -720.
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

internal object CompactPaneExitUnlessExpandedOffset : (IntSize) -> IntOffset {
    override fun invoke(size: IntSize) = IntOffset(-size.width, 0)
}
