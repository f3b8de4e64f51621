package com.vallarix.fittrainer.ui.workouts

import com.vallarix.fittrainer.domain.model.WorkoutPlanListItem

// Maps a list position to the content type of the template at that position.
class TemplateContentTypeItemAt(
    private val contentType: (WorkoutPlanListItem) -> Any?,
    private val items: List<WorkoutPlanListItem>,
) : (Int) -> Any? {
    /**
     * Unlike the key, contentType may yield null. An index outside items throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])

}
