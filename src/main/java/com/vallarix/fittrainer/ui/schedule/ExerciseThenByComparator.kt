/*
 * Compares exercise items with the supplied comparator first, and only when it reports a tie falls
 * back to ordering by item name.
 */
package com.vallarix.fittrainer.ui.schedule

import com.vallarix.fittrainer.domain.model.ExerciseListItem

private class ExerciseThenByComparator(
    private val thenBy: Comparator<ExerciseListItem>,
) : Comparator<ExerciseListItem> {
    override fun compare(o1: ExerciseListItem, o2: ExerciseListItem): Int {
        val compare = thenBy.compare(o1, o2)
        if (compare != 0) return compare
        return compareValues(o1.name, o2.name)
    }
}
