/*
 * Asks to open the exercise editor for a target training, tagged with a request id.
 */
package com.vallarix.fittrainer.ai.command

data class AiTrainingExerciseEditorOpenRequest(
    val requestId: Long,
    val targetTrainingId: Long
)
