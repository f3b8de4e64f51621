/*
 * Pairs planned and actual sets, reps, weight, unit and note for one exercise row of a workout
 * log.
 */
package com.vallarix.fittrainer.domain.model

/**
 * exerciseId may be null, but the name and group strings are always present.
 */
data class WorkoutLogExerciseListItem(
    val id: Long,
    val workoutLogId: Long,
    val exerciseId: Long?,
    val exerciseNameSnapshot: String,
    val groupNameSnapshot: String,
    val sortOrder: Int,
    val plannedSets: Int?,
    val plannedReps: Int?,
    val plannedWeight: Double?,
    val plannedUnit: String,
    val plannedNote: String,
    val actualSets: Int?,
    val actualReps: Int?,
    val actualWeight: Double?,
    val actualUnit: String,
    val actualNote: String,
)
