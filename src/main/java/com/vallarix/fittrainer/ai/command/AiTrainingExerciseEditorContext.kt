/*
 * Bundles one schedule event's training details as display strings: screen, title, participants,
 * date and time, location and exercises.
 */
package com.vallarix.fittrainer.ai.command

data class AiTrainingExerciseEditorContext(
    val scheduleEventId: Long,
    val screenName: String,
    val trainingTitle: String,
    val participantsText: String,
    val dateTimeText: String,
    val locationText: String,
    val exercisesText: String
)
