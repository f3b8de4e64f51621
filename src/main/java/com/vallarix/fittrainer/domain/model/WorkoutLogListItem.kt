/*
 * Summarizes one client's workout log, with its exercise rows, a preview string and an item count.
 */
package com.vallarix.fittrainer.domain.model

/**
 * workoutPlanId is nullable, so a log need not be tied to a plan.
 */
data class WorkoutLogListItem(
    val id: Long,
    val workoutPlanId: Long?,
    val clientId: Long,
    val clientName: String,
    val performedAt: Long,
    val title: String,
    val notes: String,
    val status: String,
    val exercisesPreview: String,
    val itemCount: Int,
    val items: List<WorkoutLogExerciseListItem>,
)
