/*
 * Orders template groups by sortOrder alone and takes no predecessor, so it can head a chain such
 * as TemplateGroupNameComparator.
 */
package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.entity.WorkoutTemplateGroupEntity
import java.util.Comparator

class TemplateGroupSortOrderComparator : Comparator<WorkoutTemplateGroupEntity> {
    override fun compare(
        first: WorkoutTemplateGroupEntity,
        second: WorkoutTemplateGroupEntity
    ): Int {
        return compareValues(first.sortOrder, second.sortOrder)
    }
}
