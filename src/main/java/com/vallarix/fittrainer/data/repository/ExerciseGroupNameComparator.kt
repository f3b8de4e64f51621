/*
 * Orders groups by the supplied comparator first and, only on a tie, by name in lowercase, so
 * "arms" sorts before "Back" and names differing only in case compare as 0.
 */
package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.entity.ExerciseGroupEntity

/** Compare groups with the base comparator, then by name. */
internal class ExerciseGroupNameComparator(
    private val baseComparator: Comparator<ExerciseGroupEntity>
) : Comparator<ExerciseGroupEntity> {
    override fun compare(a: ExerciseGroupEntity, b: ExerciseGroupEntity): Int {
        val orderCompare = baseComparator.compare(a, b)
        if (orderCompare != 0) return orderCompare
        return compareValues(a.name.lowercase(), b.name.lowercase())
    }
}
