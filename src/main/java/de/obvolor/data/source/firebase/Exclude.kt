package de.obvolor.data.source.firebase

/**
 * An exclusion for one versionCode; a null list excludes nothing by that criterion.
 */
internal data class Exclude(
    val versionCode: Long,
    val sdkVersion: List<Int>?,
    val brand: List<String>?,
)
