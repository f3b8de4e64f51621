package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.domain.model.WorkoutPlanListItem
import java.util.Comparator

/**
 * Returns 0 for any two items on the same side, leaving their order to comparators chained after
 * it.
 */
class CommonGroupFirstComparator(
    private val repository: WorkoutRepository
) : Comparator<WorkoutPlanListItem> {
    // Items of the common group rank 1, all others 0, so the common group sorts after the rest.
    override fun compare(first: WorkoutPlanListItem, second: WorkoutPlanListItem): Int {
        return compareValues(
            if (first.templateGroupName == repository.commonGroupName) 1 else 0,
            if (second.templateGroupName == repository.commonGroupName) 1 else 0
        )
    }
}
