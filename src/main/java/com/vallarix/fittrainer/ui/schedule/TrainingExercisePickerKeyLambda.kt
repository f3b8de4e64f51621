package com.vallarix.fittrainer.ui.schedule

import com.vallarix.fittrainer.domain.model.ExerciseListItem

/**
 * Maps an item index to the key given for the item at that index.
 */
private class TrainingExercisePickerKeyLambda(
    private val key: (ExerciseListItem) -> Any,
    private val items: List<ExerciseListItem>,
) : (Int) -> Any {
    /**
     * index must be within items, and key must return a non-null value.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
