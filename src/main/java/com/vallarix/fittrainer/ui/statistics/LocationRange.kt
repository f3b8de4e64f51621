package com.vallarix.fittrainer.ui.statistics

/**
 * Equality compares name and both bounds, so matching names alone differ.
 */
private data class LocationRange(
    val locationName: String,
    val startAt: Long,
    val endAt: Long
)
