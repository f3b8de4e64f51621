/*
 * Turns an item-based content-type function into an index-based one; an index outside items throws
 * IndexOutOfBoundsException.
 */
package com.vallarix.fittrainer.ui.schedule

import com.vallarix.fittrainer.domain.model.ExerciseListItem

class ExerciseCatalogContentTypeLookup(
    private val contentType: (ExerciseListItem) -> Any?,
    private val items: List<ExerciseListItem>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType(items[index])
}
