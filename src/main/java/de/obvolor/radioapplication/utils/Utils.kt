package de.obvolor.radioapplication.utils

import android.content.Context
import android.content.res.Resources
import androidx.compose.ui.unit.Dp
import de.obvolor.data.utils.Extensions
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToLong

fun log(msg: String) = Extensions.log(msg)

/** True while the installed version is the first one (never updated). */
val Context.isFirstInstall: Boolean
    get() = packageManager.getPackageInfo(packageName, 0).let { it.firstInstallTime == it.lastUpdateTime }

fun Dp.dpToPx(): Float = value * Resources.getSystem().displayMetrics.density

/** Milliseconds as "m:ss", or "h:mm:ss" from one hour on. */
fun Long.toTime(): String {
    val s = coerceAtLeast(0) / 1000
    return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60) else "%d:%02d".format(s / 60, s % 60)
}

fun Float.toTime(): String = roundToLong().toTime()

private fun format(pattern: String, time: Long) = SimpleDateFormat(pattern, Locale.GERMANY).format(Date(time))

/** Epoch ms to "dd.MM.yyyy", or "dd.MM.yyyy - dd.MM.yyyy" when the event ends on another day. */
fun getHumanDate(start: Long, end: Long): String {
    val from = format("dd.MM.yyyy", start)
    val to = format("dd.MM.yyyy", end)
    return if (from == to) from else "$from - $to"
}

/** Epoch ms to "HH:mm - HH:mm". */
fun getHumanTime(startTime: Long, endTime: Long): String =
    "${format("HH:mm", startTime)} - ${format("HH:mm", endTime)}"
