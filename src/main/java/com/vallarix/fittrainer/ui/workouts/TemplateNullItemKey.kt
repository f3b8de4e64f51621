package com.vallarix.fittrainer.ui.workouts

import com.vallarix.fittrainer.domain.model.WorkoutPlanListItem

// Default per-item value for template rows: always null.
object TemplateNullItemKey : (WorkoutPlanListItem) -> Any? {
    /**
     * Every template gets the same null, so no row is told apart by it.
     */
    override fun invoke(item: WorkoutPlanListItem): Any? = null

}
