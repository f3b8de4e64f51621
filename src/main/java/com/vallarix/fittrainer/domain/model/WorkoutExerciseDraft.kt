/*
 * Holds one exercise's sets, reps and weight in a workout draft, each possibly null.
 */
package com.vallarix.fittrainer.domain.model

data class WorkoutExerciseDraft(
    val exerciseId: Long,
    val sets: Int?,
    val reps: Int?,
    val weight: Double?,
    val note: String,
    val unit: String = "kg"
)
