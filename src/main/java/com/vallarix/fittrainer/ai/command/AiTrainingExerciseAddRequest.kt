/*
 * Asks to add one exercise, by id and name, to a target training.
 */
package com.vallarix.fittrainer.ai.command

data class AiTrainingExerciseAddRequest(
    val requestId: Long,
    val targetTrainingId: Long,
    val exerciseId: Long,
    val exerciseName: String
)
