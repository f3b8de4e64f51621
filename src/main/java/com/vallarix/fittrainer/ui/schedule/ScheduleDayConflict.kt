/*
 * Describes a day's conflict by message; the ID sets default to empty.
 */
package com.vallarix.fittrainer.ui.schedule

data class ScheduleDayConflict(
    val message: String,
    val trainingIds: Set<Long> = emptySet(),
    val dutyIds: Set<Long> = emptySet()
)
