package com.vallarix.fittrainer.data.local.entity

/**
 * Both ids are required; createdAt defaults to the time of construction.
 */
data class ScheduleEventTrainerEntity(
    val id: Long = 0,
    val scheduleEventId: Long,
    val trainerId: Long,
    val createdAt: Long = System.currentTimeMillis()
)
