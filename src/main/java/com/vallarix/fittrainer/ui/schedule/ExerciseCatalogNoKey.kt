package com.vallarix.fittrainer.ui.schedule

import com.vallarix.fittrainer.domain.model.ExerciseListItem

// Default content type of the list items: none.
object ExerciseCatalogNoKey : (ExerciseListItem) -> Nothing? {

    /**
     * Returns null for every exercise, so all rows share one content type.
     */
    override fun invoke(item: ExerciseListItem): Nothing? = null
}
