/*
 * Turns an item-based key function into an index-based one; an index outside items throws
 * IndexOutOfBoundsException.
 */
package com.vallarix.fittrainer.ui.schedule

import com.vallarix.fittrainer.domain.model.ExerciseListItem

class ExerciseCatalogKeyLookup(
    private val key: (ExerciseListItem) -> Any,
    private val items: List<ExerciseListItem>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(items[index])
}
