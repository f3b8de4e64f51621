/*
 * Zero-argument click action that passes its bound exercise to onSelect each time it is invoked.
 */
package com.vallarix.fittrainer.ui.schedule

import com.vallarix.fittrainer.domain.model.ExerciseListItem

internal class SelectExerciseAction(
    private val onSelect: (ExerciseListItem) -> Unit,
    private val exercise: ExerciseListItem,
) : () -> Unit {

    override fun invoke() {
        onSelect(exercise)
    }
}
