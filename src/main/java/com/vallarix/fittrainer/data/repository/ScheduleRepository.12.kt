package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.dao.ScheduleEventWorkoutDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventWorkoutItemDao

class ScheduleRepository(
    private val scheduleEventWorkoutDao: ScheduleEventWorkoutDao,
    private val scheduleEventWorkoutItemDao: ScheduleEventWorkoutItemDao
) {

    suspend fun duplicateScheduleEventWorkoutItemBelow(
        itemId: Long,
        plannedSets: Int?,
        plannedReps: Int?,
        plannedWeight: Double?,
        plannedUnit: String,
        plannedNote: String
    ): Boolean {
        val original = scheduleEventWorkoutItemDao.getScheduleEventWorkoutItemById(itemId) ?: return false

        // Ties on sortOrder are broken by id, so the position found below is deterministic.
        val items = scheduleEventWorkoutItemDao
            .getItemsForScheduleEventWorkout(original.scheduleEventWorkoutId)
            .sortedWith(compareBy({ it.sortOrder }, { it.id }))

        val index = items.indexOfFirst { it.id == itemId }
        // Returns false if the item is not in its parent's list, so nothing is shifted.
        if (index < 0) return false

        val now = System.currentTimeMillis()

        // Negative planned values are clamped to zero, and null stays null.
        val safeSets = plannedSets?.coerceAtLeast(0)
        val safeReps = plannedReps?.coerceAtLeast(0)
        val safeWeight = plannedWeight?.coerceAtLeast(0.0)
        // A blank unit falls back to the original's unit, then to "kg".
        val safeUnit = plannedUnit.trim().ifBlank { original.plannedUnit.ifBlank { "kg" } }

        // Insert new item after the original by shifting later sort orders first.
        items.forEachIndexed { i, it ->
            val newSort = if (i <= index) i else i + 1
            // Rewrites sort orders as a gapless sequence that skips index + 1 for the copy,
            // touching only rows whose order changes. Example: four items with the original at
            // index 1 become 0, 1, 3, 4, and the copy takes 2.
            if (it.sortOrder != newSort) {
                scheduleEventWorkoutItemDao.updateScheduleEventWorkoutItem(
                    it.copy(sortOrder = newSort, updatedAtEpochMillis = now)
                )
            }
        }

        // The copy starts with no recorded results and is not completed.
        scheduleEventWorkoutItemDao.insertScheduleEventWorkoutItem(
            original.copy(
                id = 0L,
                sortOrder = index + 1,
                plannedSets = safeSets,
                plannedReps = safeReps,
                plannedWeight = safeWeight,
                plannedUnit = safeUnit,
                plannedNote = plannedNote.trim(),
                actualSets = null,
                actualReps = null,
                actualWeight = null,
                actualUnit = safeUnit,
                actualNote = "",
                isCompleted = false,
                createdAtEpochMillis = now,
                updatedAtEpochMillis = now
            )
        )

        // Touch the parent workout's update time.
        scheduleEventWorkoutDao.getScheduleEventWorkoutById(original.scheduleEventWorkoutId)?.let {
            scheduleEventWorkoutDao.updateScheduleEventWorkout(it.copy(updatedAtEpochMillis = now))
        }

        return true
    }

}
