package de.obvolor.radioapplication.ui.components

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * Heart outline filling the given size: the two lobes meet at a quarter of the height, the tip at
 * the bottom centre.
 */
class Heart : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val w = size.width
        val h = size.height
        val path = Path().apply {
            moveTo(w / 2f, h * 0.25f)
            cubicTo(w * 0.85f, -h * 0.05f, w * 1.25f, h * 0.45f, w / 2f, h)
            cubicTo(-w * 0.25f, h * 0.45f, w * 0.15f, -h * 0.05f, w / 2f, h * 0.25f)
            close()
        }
        return Outline.Generic(path)
    }
}
