package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.dao.ScheduleEventWorkoutDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventWorkoutItemDao
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutItemEntity

class ScheduleRepository(
    private val scheduleEventWorkoutDao: ScheduleEventWorkoutDao,
    private val scheduleEventWorkoutItemDao: ScheduleEventWorkoutItemDao
) {
    suspend fun deleteScheduleEventWorkoutItem(itemId: Long): Boolean {
        val currentItem =
            scheduleEventWorkoutItemDao.getScheduleEventWorkoutItemById(itemId) ?: return false
        // The parent lookup runs before the delete, so a missing workout returns false with
        // nothing removed.
        val currentWorkout = scheduleEventWorkoutDao.getScheduleEventWorkoutById(
            currentItem.scheduleEventWorkoutId
        ) ?: return false

        scheduleEventWorkoutItemDao.deleteScheduleEventWorkoutItemById(itemId)

        // One timestamp is shared by every renumbered item and the workout.
        val now = System.currentTimeMillis()
        val remainingItems = scheduleEventWorkoutItemDao.getItemsForScheduleEventWorkout(
            currentItem.scheduleEventWorkoutId
        )
        // Renumber the remaining items so their sort orders stay contiguous from 0.
        remainingItems.sortedWith(
            compareBy<ScheduleEventWorkoutItemEntity>({ it.sortOrder }, { it.id })
        ).forEachIndexed { index, item ->
            if (item.sortOrder != index) {
                // Only rows whose position changed are written. For example, deleting the item at
                // 1 from orders 0,1,2,3 rewrites the old 2 and 3 as 1 and 2. Ties in sortOrder are
                // ordered by id.
                scheduleEventWorkoutItemDao.updateScheduleEventWorkoutItem(
                    item.copy(
                        sortOrder = index,
                        updatedAt = now
                    )
                )
            }
        }
        scheduleEventWorkoutDao.updateScheduleEventWorkout(currentWorkout.copy(updatedAt = now))
        return true
    }

    suspend fun clearExercisesFromScheduleEvent(scheduleEventId: Long): Boolean {
        val currentWorkout =
            scheduleEventWorkoutDao.getWorkoutForScheduleEvent(scheduleEventId) ?: return false

        // The workout row stays; only its items are removed. False means the event has no workout.
        scheduleEventWorkoutItemDao.deleteItemsForScheduleEventWorkout(currentWorkout.id)
        scheduleEventWorkoutDao.updateScheduleEventWorkout(
            currentWorkout.copy(
                updatedAt = System.currentTimeMillis()
            )
        )
        return true
    }

}
