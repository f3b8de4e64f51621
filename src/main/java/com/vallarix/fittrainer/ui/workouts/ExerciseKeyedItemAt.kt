package com.vallarix.fittrainer.ui.workouts

import com.vallarix.fittrainer.domain.model.ExerciseListItem

// Maps a list position to the key of the exercise at that position.
class ExerciseKeyedItemAt(
    private val key: (ExerciseListItem) -> Any,
    private val items: List<ExerciseListItem>,
) : (Int) -> Any? {
    /**
     * key never yields null. An index outside items throws here.
     */
    override fun invoke(index: Int): Any? = key(items[index])

}
