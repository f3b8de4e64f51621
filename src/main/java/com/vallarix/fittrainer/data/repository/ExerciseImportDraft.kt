package com.vallarix.fittrainer.data.repository

/** Exercise data to be imported. */
data class ExerciseImportDraft(
    val groupName: String,
    val exerciseName: String,
    val unit: String,
    val defaultSets: Int?,
    val defaultReps: Int?,
    val defaultWeight: Double?,
    val note: String
)
