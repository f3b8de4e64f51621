/*
 * Orders workout log items by their sortOrder field alone; takes no predecessor, so it can start a
 * comparator chain.
 */
package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.entity.WorkoutLogItemEntity
import java.util.Comparator

class LogSortOrderComparator : Comparator<WorkoutLogItemEntity> {
    override fun compare(first: WorkoutLogItemEntity, second: WorkoutLogItemEntity): Int {
        return compareValues(first.sortOrder, second.sortOrder)
    }
}
