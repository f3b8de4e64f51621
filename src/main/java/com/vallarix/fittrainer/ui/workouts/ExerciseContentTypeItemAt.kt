package com.vallarix.fittrainer.ui.workouts

import com.vallarix.fittrainer.domain.model.ExerciseListItem

// Maps a list position to the content type of the exercise at that position.
class ExerciseContentTypeItemAt(
    private val contentType: (ExerciseListItem) -> Any?,
    private val items: List<ExerciseListItem>,
) : (Int) -> Any? {
    /**
     * contentType may yield null. An index outside items throws here.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])

}
