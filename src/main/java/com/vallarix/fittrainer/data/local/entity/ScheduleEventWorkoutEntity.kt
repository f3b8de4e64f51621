package com.vallarix.fittrainer.data.local.entity

/**
 * scheduleEventId is required; status starts as "planned", matching the event's default.
 */
data class ScheduleEventWorkoutEntity(
    val id: Long = 0,
    val scheduleEventId: Long,
    val title: String = "",
    val notes: String = "",
    val status: String = "planned",
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
