/*
 * Breaks ties of a wrapped template-group comparator by group name, so groups with equal earlier
 * keys order by name.
 */
package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.entity.WorkoutTemplateGroupEntity
import java.util.Comparator

class TemplateGroupNameComparator(
    private val previous: Comparator<WorkoutTemplateGroupEntity>
) : Comparator<WorkoutTemplateGroupEntity> {
    override fun compare(
        first: WorkoutTemplateGroupEntity,
        second: WorkoutTemplateGroupEntity
    ): Int {
        val result = previous.compare(first, second)
        // Name decides only when the earlier result is zero.
        if (result != 0) return result
        return compareValues(first.name, second.name)
    }
}
