package com.vallarix.fittrainer.ui.workouts

import androidx.compose.runtime.MutableState
import com.vallarix.fittrainer.domain.model.ExerciseListItem

/** Список упражнений: "add exercise" — mark the exercise as pending add. */
internal class AddExerciseAction(
    private val exercise: ExerciseListItem,
    private val exercisePendingAdd: MutableState<ExerciseListItem?>,
) : () -> Unit {
    override fun invoke() {
        // Nothing is added yet. The exercise is held as pending, replacing any earlier pending
        // one.
        exercisePendingAdd.value = exercise
    }
}
