package com.vallarix.fittrainer.data.local.entity

/**
 * performedAt must be supplied, unlike createdAt, which defaults to construction time.
 */
data class WorkoutLogEntity(
    val id: Long = 0,
    val clientId: Long,
    val workoutPlanId: Long? = null,
    val performedAt: Long,
    val title: String = "",
    val notes: String = "",
    val status: String = "completed",
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
)
