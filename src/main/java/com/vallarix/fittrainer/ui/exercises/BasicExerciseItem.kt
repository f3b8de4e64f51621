/*
 * Exercise entry; sets, reps and weight may be null, while unit defaults to kg.
 */
package com.vallarix.fittrainer.ui.exercises

internal data class BasicExerciseItem(
    val name: String = "",
    val defaultSets: Int? = null,
    val defaultReps: Int? = null,
    val defaultWeight: Double? = null,
    val unit: String = "kg",
    val note: String = "",
)
