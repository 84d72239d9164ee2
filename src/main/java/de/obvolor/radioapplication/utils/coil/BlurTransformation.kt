/*
 * Blurs a Coil image by scaling it down by sampling, running a box blur three times over rows and
 * then columns, and returning the smaller bitmap. Repeating a box blur brings it close to a
 * Gaussian.
 */
package de.obvolor.radioapplication.utils.coil

import android.content.Context
import android.graphics.Bitmap
import coil.size.Size
import coil.transform.Transformation

/** Box blur (three passes) of the image scaled down by [sampling]. */
class BlurTransformation(
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val radius: Float = 10f,
    private val sampling: Float = 1f,
) : Transformation {

    override val cacheKey = "${javaClass.name}-$radius-$sampling"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        // Example: a 400 by 300 image with sampling 4 becomes 100 by 75; a side that would
        // truncate to 0 becomes 1.
        val w = (input.width / sampling).toInt().coerceAtLeast(1)
        val h = (input.height / sampling).toInt().coerceAtLeast(1)
        val out = Bitmap.createScaledBitmap(input, w, h, true).copy(Bitmap.Config.ARGB_8888, true)
        val px = IntArray(w * h)
        out.getPixels(px, 0, w, 0, 0, w, h)
        val r = radius.toInt().coerceIn(1, 25)
        repeat(3) {
            blur(px, w, h, r, true)
            blur(px, w, h, r, false)
        }
        out.setPixels(px, 0, w, 0, 0, w, h)
        return out
    }

    private fun blur(px: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val len = if (horizontal) w else h
        val line = IntArray(len)
        val sum = IntArray(4)
        val n = 2 * r + 1
        for (l in 0 until lines) {
            // Indexes past either end are clamped to the edge pixel, so edges are blurred against
            // repeated copies of themselves.
            fun at(i: Int) = px[if (horizontal) l * w + i.coerceIn(0, len - 1) else i.coerceIn(0, len - 1) * w + l]
            sum.fill(0)
            for (i in -r..r) add(sum, at(i), 1)
            for (i in 0 until len) {
                // Channel sums are divided with truncation, for example 2099 / 21 = 99 at r = 10.
                // The window then slides by adding the pixel entering on the right and removing
                // the one leaving on the left.
                line[i] = (sum[0] / n shl 24) or (sum[1] / n shl 16) or (sum[2] / n shl 8) or (sum[3] / n)
                add(sum, at(i + r + 1), 1)
                add(sum, at(i - r), -1)
            }
            // Results are written back only after the whole line, since at() must still read the
            // unblurred values.
            for (i in 0 until len) px[if (horizontal) l * w + i else i * w + l] = line[i]
        }
    }

    private fun add(sum: IntArray, c: Int, sign: Int) {
        sum[0] += sign * (c ushr 24)
        sum[1] += sign * (c shr 16 and 0xFF)
        sum[2] += sign * (c shr 8 and 0xFF)
        sum[3] += sign * (c and 0xFF)
    }
}
