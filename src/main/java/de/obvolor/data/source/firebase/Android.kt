/*
 * Android part of the VAST rule: an on switch, a minimum version code and exclusions.
 */
package de.obvolor.data.source.firebase

internal data class Android(
    val enable: Boolean,
    val minVersionCode: Long,
    val exclude: List<Exclude>?,
)
