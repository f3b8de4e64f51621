/*
 * Breaks ties of a wrapped plan-list comparator by workout title; earlier keys take precedence
 * when they differ.
 */
package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.domain.model.WorkoutPlanListItem
import java.util.Comparator

class WorkoutTitleComparator(
    private val previous: Comparator<WorkoutPlanListItem>
) : Comparator<WorkoutPlanListItem> {
    override fun compare(first: WorkoutPlanListItem, second: WorkoutPlanListItem): Int {
        val result = previous.compare(first, second)
        // Only equal earlier keys reach the title.
        if (result != 0) return result
        return compareValues(first.title, second.title)
    }
}
