/*
 * Breaks ties left by a wrapped log-item comparator by comparing entity ids, giving distinct ids a
 * definite order.
 */
package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.entity.WorkoutLogItemEntity
import java.util.Comparator

class LogIdComparator(
    private val previous: Comparator<WorkoutLogItemEntity>
) : Comparator<WorkoutLogItemEntity> {
    override fun compare(first: WorkoutLogItemEntity, second: WorkoutLogItemEntity): Int {
        val result = previous.compare(first, second)
        // A nonzero earlier result is returned unchanged.
        if (result != 0) return result
        return compareValues(first.id, second.id)
    }
}
