/*
 * Decides what a tap on a catalog row does. Picking an exercise comes first, then toggling it for
 * deletion, and opening its card is the fallback.
 */
package com.vallarix.fittrainer.ui.exercises

import com.vallarix.fittrainer.domain.model.ExerciseListItem

internal class ExerciseCatalogTapAction(
    private val selectionMode: Boolean,
    private val onExerciseSelected: ((ExerciseListItem) -> Unit)?,
    private val exercise: ExerciseListItem,
    private val selectedExerciseIdsForDelete: Set<Long>,
    private val onToggleExerciseSelectedForDelete: (Long) -> Unit,
    private val onOpenExerciseCard: (ExerciseListItem) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // If selection mode is on but the callback is null, the tap falls through to the deletion
        // check or to opening the card.
        if (selectionMode && onExerciseSelected != null) {
            onExerciseSelected(exercise)
        } else if (selectedExerciseIdsForDelete.isNotEmpty()) {
            onToggleExerciseSelectedForDelete(exercise.id)
        } else {
            onOpenExerciseCard(exercise)
        }
    }
}
