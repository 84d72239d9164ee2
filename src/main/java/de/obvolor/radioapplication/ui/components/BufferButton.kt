/*
 * Draws a circular icon whose shape is a blend of two hand-built outlines. BufferButton clips its
 * modifier to a circle, fills it with a resource color and tints the icon. bufferPainter builds
 * the vector painter, and its content asks PathMorph to mix pathBuffering and pathBufferFlat at
 * the animated crossfade fraction. PathMorph pairs the nodes of the two outlines and hands each
 * pair to the node-level lerp, which blends every coordinate with the float lerp.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.Path
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import de.obvolor.radioapplication.R

/**
 * Start outline of the morph: two closed shapes of twelve nodes in the 100 by 100 viewport,
 * meeting along x = 50. Its node kinds must line up one for one with pathBufferFlat.
 */
private val pathBuffering =
    listOf(
        PathNode.MoveTo(43.0f, 42.0f),
        PathNode.CurveTo(46.0f, 40.0f, 47.0f, 40.0f, 50.0f, 40.0f),
        PathNode.CurveTo(50.0f, 46.0f, 50.0f, 53.0f, 50.0f, 60.0f),
        PathNode.CurveTo(47.0f, 60.0f, 44.0f, 59.0f, 42.0f, 57.0f),
        PathNode.CurveTo(39.0f, 53.0f, 39.0f, 45.0f, 43.0f, 42.0f),
        PathNode.Close,
        PathNode.MoveTo(50.0f, 40.0f),
        PathNode.CurveTo(54.0f, 40.0f, 56.0f, 41.0f, 58.0f, 43.0f),
        PathNode.CurveTo(61.0f, 48.0f, 61.0f, 52.0f, 58.0f, 57.0f),
        PathNode.CurveTo(56.0f, 59.0f, 53.0f, 60.0f, 50.0f, 60.0f),
        PathNode.CurveTo(50.0f, 53.0f, 50.0f, 46.0f, 50.0f, 40.0f),
        PathNode.Close
    )

/**
 * End outline with the same node sequence as pathBuffering: MoveTo, four CurveTo and Close,
 * repeated twice. lerp requires this match, so only the coordinates may differ.
 */
private val pathBufferFlat =
    listOf(
        PathNode.MoveTo(43.0f, 53.0f),
        PathNode.CurveTo(45.0f, 53.0f, 47.0f, 53.0f, 50.0f, 53.0f),
        PathNode.CurveTo(50.0f, 56.0f, 50.0f, 58.0f, 50.0f, 61.0f),
        PathNode.CurveTo(47.0f, 61.0f, 45.0f, 61.0f, 43.0f, 61.0f),
        PathNode.CurveTo(37.0f, 61.0f, 36.0f, 53.0f, 43.0f, 53.0f),
        PathNode.Close,
        PathNode.MoveTo(50.0f, 53.0f),
        PathNode.CurveTo(52.0f, 53.0f, 54.0f, 53.0f, 56.0f, 53.0f),
        PathNode.CurveTo(64.0f, 53.0f, 63.0f, 61.0f, 57.0f, 61.0f),
        PathNode.CurveTo(54.0f, 61.0f, 52.0f, 61.0f, 50.0f, 61.0f),
        PathNode.CurveTo(50.0f, 58.0f, 50.0f, 56.0f, 50.0f, 53.0f),
        PathNode.Close
    )

@Composable
fun BufferButton(modifier: Modifier) {
    // The icon draws the morphed path with the splash_bg tint on top of the bg_ic_buffering
    // circle.
    Icon(
        painter = bufferPainter(),
        contentDescription = "Playback Button",
        modifier = modifier
            .clip(CircleShape)
            .background(colorResource(id = R.color.bg_ic_buffering)),
        tint = colorResource(id = R.color.splash_bg)
    )
}

@Composable
private fun bufferPainter(): Painter {
    // Viewport units run from 0 to 100 and are scaled to the 24 dp default size, so a point at 50
    // lands at 12 dp. crossfade animates toward its target of 0, and at fraction 0 every blended
    // coordinate equals pathBuffering's.
    return rememberVectorPainter(
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 100.0f,
        viewportHeight = 100.0f,
        name = "Playback button",
        tintColor = Color.Unspecified,
        tintBlendMode = BlendMode.SrcIn,
        autoMirror = false,
        content = { _, _ ->

            val crossfade by animateFloatAsState(
                targetValue = 0f,
                label = "crossfade"
            )
            val pathMorph = PathMorph().interpolate(
                largeStartPath = pathBuffering,
                largeEndPath = pathBufferFlat,
                fraction = crossfade
            )
            Path(
                pathData = pathMorph,
                fill = SolidColor(Color(0xFF090c10))
            )
        }
    )
}

// Blends two paths node by node for the given fraction.
internal class PathMorph {
    /**
     * Returns one blended node per zipped pair of nodes. Example: with the two 12-node outlines at
     * fraction 0.5, MoveTo(43,42) and MoveTo(43,53) become MoveTo(43,47.5).
     */
    fun interpolate(
        largeStartPath: List<PathNode>,
        largeEndPath: List<PathNode>,
        fraction: Float
    ): List<PathNode> {
        // Only a list of exactly two nodes is expanded, by repeating each non-Close node. When
        // fraction is outside 0 to 1, that list passes through unchanged.
        val startPath = if (largeStartPath.size == 2) {
            largeStartPath.flatMap { node ->
                if ((node is PathNode.Close) || (fraction !in 0f..1f)) {
                    listOf(node)
                } else {
                    listOf(node, node)
                }
            }
        } else {
            largeStartPath
        }
        val endPath = if (largeEndPath.size == 2) {
            largeEndPath.flatMap { node ->
                if ((node is PathNode.Close) || (fraction !in 0f..1f)) {
                    listOf(node)
                } else {
                    listOf(node, node)
                }
            }
        } else {
            largeEndPath
        }
        // zip drops any trailing nodes of the longer list. Mismatched node kinds at the same
        // position make lerp throw.
        return startPath.zip(endPath) { start, stop ->
            lerp(start,stop,fraction)
        }
    }
}

/**
 * Blends one pair of nodes of matching kind. require throws IllegalArgumentException when stop is
 * a different kind. A Close start yields Close whatever stop is, and any other start kind, such as
 * QuadTo, throws.
 */
internal fun lerp(start: PathNode, stop: PathNode, fraction: Float): PathNode = when {
    start is PathNode.MoveTo -> {
        require(stop is PathNode.MoveTo)
        PathNode.MoveTo(
            lerp(start.x, stop.x, fraction),
            lerp(start.y, stop.y, fraction)
        )
    }
    start is PathNode.LineTo -> {
        require(stop is PathNode.LineTo)
        PathNode.LineTo(
            lerp(start.x, stop.x, fraction),
            lerp(start.y, stop.y, fraction)
        )
    }
    start is PathNode.CurveTo -> {
        require(stop is PathNode.CurveTo)
        PathNode.CurveTo(
            lerp(start.x1, stop.x1, fraction),
            lerp(start.y1, stop.y1, fraction),
            lerp(start.x2, stop.x2, fraction),
            lerp(start.y2, stop.y2, fraction),
            lerp(start.x3, stop.x3, fraction),
            lerp(start.y3, stop.y3, fraction)
        )
    }
    start is PathNode.Close -> {
        PathNode.Close
    }
    else -> throw Exception()
}

/**
 * Linear blend where fraction 0 gives start and 1 gives stop. Between 40 and 60 at 0.25 it gives
 * 0.75*40 + 0.25*60 = 45, and fractions outside 0 to 1 extrapolate.
 */
private fun lerp(start: Float, stop: Float, fraction: Float) =
    ((1 - fraction) * start) + (fraction * stop)
