/*
 * Breaks ties of a wrapped comparator by exercise name; the wrapped result wins whenever it is
 * nonzero.
 */
package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.domain.model.ExerciseListItem
import java.util.Comparator

class ExerciseNameComparator(
    private val previous: Comparator<ExerciseListItem>
) : Comparator<ExerciseListItem> {
    override fun compare(first: ExerciseListItem, second: ExerciseListItem): Int {
        val result = previous.compare(first, second)
        // Only a tie falls through to name.
        if (result != 0) return result
        return compareValues(first.name, second.name)
    }
}
