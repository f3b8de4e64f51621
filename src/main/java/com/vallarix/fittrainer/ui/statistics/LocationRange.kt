/*
 * Pairs a location name with the start and end values of its range.
 */
package com.vallarix.fittrainer.ui.statistics

internal data class LocationRange(
    val locationName: String,
    val startAt: Long,
    val endAt: Long
)
