/*
 * Click action that repeats a previous training by its id. It raises the pending-focus flag first,
 * so the flag is already true when the repeat callback runs and adds the exercises.
 */
package com.vallarix.fittrainer.ui.schedule

import androidx.compose.runtime.MutableState
import com.vallarix.fittrainer.domain.model.ScheduleEventListItem

internal class RepeatPreviousTrainingAction(
    private val onRepeatPreviousTraining: (Long) -> Unit,
    private val previousTraining: ScheduleEventListItem,
    private val pendingFocusLastAddedExerciseState: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        // Focus the last exercise once the repeated ones have been added.
        pendingFocusLastAddedExerciseState.value = true
        onRepeatPreviousTraining(previousTraining.id)
    }
}
