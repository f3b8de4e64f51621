/*
 * Orders groups by ascending sortOrder alone; groups with equal orders compare as 0, so their
 * relative order is left to the sort that uses it.
 */
package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.entity.ExerciseGroupEntity

/** Compare groups by sort order only. */
internal class ExerciseGroupSortOrderComparator : Comparator<ExerciseGroupEntity> {
    override fun compare(a: ExerciseGroupEntity, b: ExerciseGroupEntity): Int {
        return compareValues(a.sortOrder, b.sortOrder)
    }
}
