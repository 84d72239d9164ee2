/*
 * Gives a slide start offset one full width to the right, with no vertical shift. For example, a
 * width of 720 gives IntOffset(720, 0).
 */
package de.obvolor.radioapplication.ui.screens.settings

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

object EnterFromRight : (IntSize) -> IntOffset {
    override fun invoke(fullSize: IntSize): IntOffset = IntOffset(fullSize.width, 0)
}
