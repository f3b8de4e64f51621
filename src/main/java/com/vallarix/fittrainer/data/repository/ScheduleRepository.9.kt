package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.dao.ScheduleEventDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventWorkoutDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventWorkoutItemDao
import com.vallarix.fittrainer.data.local.entity.ScheduleEventEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutItemEntity

class ScheduleRepository(
    private val scheduleEventDao: ScheduleEventDao,
    private val scheduleEventWorkoutDao: ScheduleEventWorkoutDao,
    private val scheduleEventWorkoutItemDao: ScheduleEventWorkoutItemDao
) {

    /**
     * Copies the exercises of an earlier schedule event into a target schedule event,
     * numbering them after the existing items. Logged actual values become the new planned values.
     */
    suspend fun repeatExercisesFromPreviousScheduleEvent(
        targetScheduleEventId: Long,
        sourceScheduleEventId: Long
    ): Boolean {
        // Copying an event into itself is refused.
        if (targetScheduleEventId == sourceScheduleEventId) return false

        val targetEvent = scheduleEventDao.getScheduleEventById(targetScheduleEventId) ?: return false
        val sourceWorkout = scheduleEventWorkoutDao.getWorkoutForScheduleEvent(sourceScheduleEventId)
            ?: return false
        // Sorting by sortOrder, then id, keeps a stable order when sortOrder values tie. An empty
        // source returns false before the target is touched.
        val sourceItems = scheduleEventWorkoutItemDao.getItemsForScheduleEventWorkout(sourceWorkout.id)
            .sortedWith(compareBy<ScheduleEventWorkoutItemEntity> { it.sortOrder }.thenBy { it.id })
            .takeIf { it.isNotEmpty() } ?: return false

        val now = System.currentTimeMillis()
        // This is reached only after every source check has passed.
        val targetWorkout = getOrCreateEventWorkout(targetEvent, now)

        val targetItems = scheduleEventWorkoutItemDao.getItemsForScheduleEventWorkout(targetWorkout.id)
        // Items are appended after the target's highest sortOrder, or from 0 when it has none.
        // With a max of 4 and three source items, the copies get 5, 6 and 7.
        val nextSortOrder = (targetItems.maxOfOrNull { it.sortOrder } ?: -1) + 1

        val copiedItems = sourceItems.mapIndexed { index, sourceItem ->
            // An item counts as logged if any actual value was entered or it was completed
            val hasActual = !(sourceItem.actualSets == null &&
                sourceItem.actualReps == null &&
                sourceItem.actualWeight == null &&
                sourceItem.actualUnit.isBlank() &&
                sourceItem.actualNote.isBlank() &&
                !sourceItem.isCompleted)
            // The unit is computed once so the new planned and actual units match. A blank logged
            // unit falls back to the planned unit.
            val unit = if (hasActual) sourceItem.actualUnit.trim().ifBlank { sourceItem.plannedUnit } else sourceItem.plannedUnit
            ScheduleEventWorkoutItemEntity(
                scheduleEventWorkoutId = targetWorkout.id,
                exerciseId = sourceItem.exerciseId,
                exerciseNameSnapshot = sourceItem.exerciseNameSnapshot,
                groupNameSnapshot = sourceItem.groupNameSnapshot,
                sortOrder = nextSortOrder + index,
                plannedSets = if (hasActual) sourceItem.actualSets ?: sourceItem.plannedSets else sourceItem.plannedSets,
                plannedReps = if (hasActual) sourceItem.actualReps ?: sourceItem.plannedReps else sourceItem.plannedReps,
                plannedWeight = if (hasActual) sourceItem.actualWeight ?: sourceItem.plannedWeight else sourceItem.plannedWeight,
                plannedUnit = unit,
                plannedNote = if (hasActual) sourceItem.actualNote.trim().ifBlank { sourceItem.plannedNote } else sourceItem.plannedNote,
                actualSets = null,
                actualReps = null,
                actualWeight = null,
                actualUnit = unit,
                actualNote = "",
                isCompleted = false,
                createdAt = now,
                updatedAt = now
            )
        }
        scheduleEventWorkoutItemDao.insertScheduleEventWorkoutItems(copiedItems)
        // The workout's updatedAt is refreshed with the same timestamp as the inserted items.
        scheduleEventWorkoutDao.updateScheduleEventWorkout(
            targetWorkout.copy(updatedAt = now)
        )

        return true
    }

}
