/*
 * Adds a group sort-order tie-breaker after a wrapped comparator, looking up each plan item's
 * group by its template group id.
 */
package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.entity.WorkoutTemplateGroupEntity
import com.vallarix.fittrainer.domain.model.WorkoutPlanListItem
import java.util.Comparator

class GroupSortOrderFallbackComparator(
    private val previous: Comparator<WorkoutPlanListItem>,
    private val groupsById: Map<Long?, WorkoutTemplateGroupEntity>
) : Comparator<WorkoutPlanListItem> {
    /**
     * Example: sortOrder values 2 and 5 give a negative result, while two items whose groups are
     * both missing map to Int.MAX_VALUE and compare equal.
     */
    override fun compare(first: WorkoutPlanListItem, second: WorkoutPlanListItem): Int {
        val result = previous.compare(first, second)
        if (result != 0) return result
        // Items whose group is unknown sort last.
        return compareValues(
            groupsById[first.templateGroupId]?.sortOrder ?: Int.MAX_VALUE,
            groupsById[second.templateGroupId]?.sortOrder ?: Int.MAX_VALUE
        )
    }
}
