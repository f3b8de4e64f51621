package com.vallarix.fittrainer.data.local.entity

/** 训练计划中的动作项。 */
data class WorkoutPlanItemEntity(
    val id: Long = 0,
    val workoutPlanId: Long,
    val exerciseId: Long? = null,
    val exerciseNameSnapshot: String,
    val groupNameSnapshot: String = "",
    val sortOrder: Int = 0,
    val plannedSets: Int? = null,
    val plannedReps: Int? = null,
    val plannedWeight: Double? = null,
    val plannedUnit: String = "kg",
    val plannedNote: String = "",
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
