package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.dao.ScheduleEventWorkoutDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventWorkoutItemDao
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutItemEntity

class ScheduleRepository(
    private val scheduleEventWorkoutDao: ScheduleEventWorkoutDao,
    private val scheduleEventWorkoutItemDao: ScheduleEventWorkoutItemDao,
) {

    suspend fun moveScheduleEventWorkoutItem(itemId: Long, moveUp: Boolean): Boolean {
        val target = scheduleEventWorkoutItemDao.getScheduleEventWorkoutItemById(itemId)
            ?: return false
        // Sorting by sortOrder, then id, gives a fixed order even when rows share a sortOrder; the
        // loop below then renumbers them 0..n-1.
        val sortedItems = scheduleEventWorkoutItemDao
            .getItemsForScheduleEventWorkout(target.scheduleEventWorkoutId)
            .sortedWith(compareBy(ScheduleEventWorkoutItemEntity::sortOrder, ScheduleEventWorkoutItemEntity::id))
        val index = sortedItems.indexOfFirst { it.id == itemId }
        if (index < 0) return false
        val targetIndex = if (moveUp) index - 1 else index + 1
        // Moving the first item up or the last item down returns false and writes nothing.
        if (targetIndex !in sortedItems.indices) return false

        // Moving one step swaps neighbours: for [A, B, C], moving C up (index 2 to 1) gives [A, C,
        // B].
        val reordered = sortedItems.toMutableList().apply { add(targetIndex, removeAt(index)) }
        val now = System.currentTimeMillis()
        // Only rows whose position changed, plus the moved item itself, are written back.
        reordered.forEachIndexed { order, item ->
            if (item.sortOrder != order || item.id == itemId) {
                scheduleEventWorkoutItemDao.updateScheduleEventWorkoutItem(
                    item.copy(sortOrder = order, updatedAt = now),
                )
            }
        }
        scheduleEventWorkoutDao.getScheduleEventWorkoutById(target.scheduleEventWorkoutId)?.let {
            scheduleEventWorkoutDao.updateScheduleEventWorkout(it.copy(updatedAt = now))
        }
        return true
    }

    suspend fun updateScheduleEventWorkoutItemPlan(
        itemId: Long,
        plannedSets: Int?,
        plannedReps: Int?,
        plannedWeight: Double?,
        plannedUnit: String,
        plannedNote: String,
    ): Boolean {
        val item = scheduleEventWorkoutItemDao.getScheduleEventWorkoutItemById(itemId) ?: return false
        val now = System.currentTimeMillis()
        scheduleEventWorkoutItemDao.updateScheduleEventWorkoutItem(
            item.copy(
                plannedSets = plannedSets?.coerceAtLeast(0),
                plannedReps = plannedReps?.coerceAtLeast(0),
                plannedWeight = plannedWeight?.coerceAtLeast(0.0),
                plannedUnit = plannedUnit.trim().ifBlank { item.plannedUnit.ifBlank { "kg" } },
                plannedNote = plannedNote.trim(),
                updatedAt = now,
            ),
        )
        scheduleEventWorkoutDao.getScheduleEventWorkoutById(item.scheduleEventWorkoutId)?.let {
            scheduleEventWorkoutDao.updateScheduleEventWorkout(it.copy(updatedAt = now))
        }
        return true
    }

}
