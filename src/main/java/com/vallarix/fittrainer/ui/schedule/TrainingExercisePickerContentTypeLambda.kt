/*
 * Turns a per-item content-type function into an index-based one by looking up the item in the
 * list.
 */
package com.vallarix.fittrainer.ui.schedule

import com.vallarix.fittrainer.domain.model.ExerciseListItem

private class TrainingExercisePickerContentTypeLambda(
    private val contentType: (ExerciseListItem) -> Any?,
    private val items: List<ExerciseListItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
