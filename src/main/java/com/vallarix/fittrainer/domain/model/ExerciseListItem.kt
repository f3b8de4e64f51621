/*
 * Flat value for one exercise with its group, unit, optional defaults for sets, reps and weight, a
 * note and a status.
 */
package com.vallarix.fittrainer.domain.model

data class ExerciseListItem(
    val id: Long,
    val groupId: Long?,
    val groupName: String,
    val name: String,
    val unit: String,
    val defaultSets: Int?,
    val defaultReps: Int?,
    val defaultWeight: Double?,
    val note: String,
    val status: String
)
