/*
 * Orders workout plan items by their sortOrder field alone; takes no predecessor, so it can start
 * a comparator chain.
 */
package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.entity.WorkoutPlanItemEntity
import java.util.Comparator

class PlanSortOrderComparator : Comparator<WorkoutPlanItemEntity> {
    override fun compare(first: WorkoutPlanItemEntity, second: WorkoutPlanItemEntity): Int {
        return compareValues(first.sortOrder, second.sortOrder)
    }
}
