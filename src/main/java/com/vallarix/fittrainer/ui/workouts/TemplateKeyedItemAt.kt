package com.vallarix.fittrainer.ui.workouts

import com.vallarix.fittrainer.domain.model.WorkoutPlanListItem

// Maps a list position to the key of the template at that position.
class TemplateKeyedItemAt(
    private val key: (WorkoutPlanListItem) -> Any,
    private val items: List<WorkoutPlanListItem>,
) : (Int) -> Any? {
    /**
     * key never yields null. An index outside items throws here.
     */
    override fun invoke(index: Int): Any? = key(items[index])

}
