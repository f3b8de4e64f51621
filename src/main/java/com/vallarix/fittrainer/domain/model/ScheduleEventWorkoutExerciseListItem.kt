/*
 * Flat value for one exercise within a scheduled event's workout. It pairs planned sets, reps,
 * weight, unit and note with the actual ones, plus a completion flag and a sort order.
 */
package com.vallarix.fittrainer.domain.model

data class ScheduleEventWorkoutExerciseListItem(
    val id: Long,
    val exerciseName: String,
    val groupName: String,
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
    val isCompleted: Boolean
)
