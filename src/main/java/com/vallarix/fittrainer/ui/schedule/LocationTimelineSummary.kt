/*
 * Holds per-location totals: first start, last end, item counts and busy minutes.
 */
package com.vallarix.fittrainer.ui.schedule

data class LocationTimelineSummary(
    val locationName: String,
    val firstStartAt: Long,
    val lastEndAt: Long,
    val trainingCount: Int,
    val dutyCount: Int,
    val busyMinutes: Long
)
