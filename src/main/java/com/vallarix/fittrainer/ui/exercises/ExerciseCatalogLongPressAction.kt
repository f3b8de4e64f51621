/*
 * Handles a long press on a catalog row by marking or unmarking that exercise for deletion.
 */
package com.vallarix.fittrainer.ui.exercises

import com.vallarix.fittrainer.domain.model.ExerciseListItem

internal class ExerciseCatalogLongPressAction(
    private val selectionMode: Boolean,
    private val onToggleExerciseSelectedForDelete: (Long) -> Unit,
    private val exercise: ExerciseListItem,
) : () -> Unit {
    override fun invoke() {
        // In selection mode a long press does nothing.
        if (!selectionMode) onToggleExerciseSelectedForDelete(exercise.id)
    }
}
