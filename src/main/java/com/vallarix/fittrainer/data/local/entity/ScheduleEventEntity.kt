package com.vallarix.fittrainer.data.local.entity

/**
 * startAt and endAt must be given; the link ids may stay null. Timestamps default to construction
 * time, and copy() keeps them unless passed.
 */
data class ScheduleEventEntity(
    val id: Long = 0,
    val clientId: Long? = null,
    val clientGroupId: Long? = null,
    val workoutPlanId: Long? = null,
    val locationId: Long? = null,
    val trainerPersonId: Long? = null,
    val startAt: Long,
    val endAt: Long,
    val title: String = "",
    val shortNote: String = "",
    val notes: String = "",
    val eventType: String = "training",
    val trainingType: String = "personal",
    val status: String = "planned",
    val statusNote: String = "",
    val priceAmount: Double = 0.0,
    val incomeAmount: Double = 0.0,
    val isPaid: Boolean = false,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
