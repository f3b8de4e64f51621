package com.vallarix.fittrainer.ui.workouts

import com.vallarix.fittrainer.domain.model.ExerciseListItem

// Default per-item value for exercise rows: always null.
object ExerciseNullItemKey : (ExerciseListItem) -> Any? {
    /**
     * Every exercise gets the same null, so no row is told apart by it.
     */
    override fun invoke(item: ExerciseListItem): Any? = null

}
