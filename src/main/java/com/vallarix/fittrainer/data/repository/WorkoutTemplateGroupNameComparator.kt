/*
 * Breaks ties of a wrapped plan-list comparator by template group name, so items ranked equal
 * earlier are grouped by that name.
 */
package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.domain.model.WorkoutPlanListItem
import java.util.Comparator

class WorkoutTemplateGroupNameComparator(
    private val previous: Comparator<WorkoutPlanListItem>
) : Comparator<WorkoutPlanListItem> {
    override fun compare(first: WorkoutPlanListItem, second: WorkoutPlanListItem): Int {
        val result = previous.compare(first, second)
        // Zero from the earlier rule falls through.
        if (result != 0) return result
        return compareValues(first.templateGroupName, second.templateGroupName)
    }
}
