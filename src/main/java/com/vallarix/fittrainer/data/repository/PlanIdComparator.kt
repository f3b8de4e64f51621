/*
 * Breaks ties left by a wrapped plan-item comparator by comparing entity ids, giving distinct ids
 * a definite order.
 */
package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.entity.WorkoutPlanItemEntity
import java.util.Comparator

class PlanIdComparator(
    private val previous: Comparator<WorkoutPlanItemEntity>
) : Comparator<WorkoutPlanItemEntity> {
    override fun compare(first: WorkoutPlanItemEntity, second: WorkoutPlanItemEntity): Int {
        val result = previous.compare(first, second)
        // A nonzero earlier result is returned unchanged.
        if (result != 0) return result
        return compareValues(first.id, second.id)
    }
}
