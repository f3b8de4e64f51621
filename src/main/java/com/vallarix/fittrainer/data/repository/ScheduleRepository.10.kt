package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.dao.ExerciseDao
import com.vallarix.fittrainer.data.local.dao.ExerciseGroupDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventWorkoutDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventWorkoutItemDao
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutItemEntity
import kotlin.comparisons.compareBy

class ScheduleRepository(
    private val scheduleEventDao: ScheduleEventDao,
    private val scheduleEventWorkoutDao: ScheduleEventWorkoutDao,
    private val scheduleEventWorkoutItemDao: ScheduleEventWorkoutItemDao,
    private val exerciseDao: ExerciseDao,
    private val exerciseGroupDao: ExerciseGroupDao,
) {
    suspend fun addExerciseToScheduleEvent(
        scheduleEventId: Long,
        exerciseId: Long,
        plannedSets: Int?,
        plannedReps: Int?,
        plannedWeight: Double?,
        plannedUnit: String,
        plannedNote: String,
    ): Boolean {
        // A missing event or exercise returns false before anything is written.
        val event = scheduleEventDao.getScheduleEventById(scheduleEventId) ?: return false
        val exercise = exerciseDao.getExerciseById(exerciseId) ?: return false
        // No group, or a group id that no longer resolves, gives an empty group name.
        val groupName = exercise.groupId?.let { exerciseGroupDao.getGroupById(it)?.name }.orEmpty()
        // One timestamp is shared by the new item and the parent workout's updatedAt.
        val now = System.currentTimeMillis()
        val eventWorkout = getOrCreateEventWorkout(event, now)
        val currentItems = scheduleEventWorkoutItemDao.getItemsForScheduleEventWorkout(eventWorkout.id)
        // Append after the current last item; an empty workout starts at 0
        val nextOrder = (currentItems.maxOfOrNull { it.sortOrder } ?: -1) + 1

        // Names are copied at insert time so this row keeps them as they were then. Null planned
        // numbers fall back to the exercise defaults, and a blank unit or note falls back to the
        // exercise's own. The actual unit starts equal to the planned unit, while the other actual
        // fields stay empty until recorded.
        val entity = ScheduleEventWorkoutItemEntity(
            scheduleEventWorkoutId = eventWorkout.id,
            sourceExerciseId = exercise.id,
            exerciseNameSnapshot = exercise.name,
            groupNameSnapshot = groupName,
            sortOrder = nextOrder,
            plannedSets = plannedSets ?: exercise.defaultSets,
            plannedReps = plannedReps ?: exercise.defaultReps,
            plannedWeight = plannedWeight ?: exercise.defaultWeight,
            plannedUnit = plannedUnit.trim().ifBlank { exercise.unit },
            plannedNote = plannedNote.trim().ifBlank { exercise.note },
            actualSets = null,
            actualReps = null,
            actualWeight = null,
            actualUnit = plannedUnit.trim().ifBlank { exercise.unit },
            actualNote = "",
            isCompleted = false,
            createdAt = now,
            updatedAt = now,
        )

        scheduleEventWorkoutItemDao.insertScheduleEventWorkoutItem(entity)
        scheduleEventWorkoutDao.updateScheduleEventWorkout(
            eventWorkout.copy(updatedAt = now),
        )
        return true
    }

    /**
     * Returns false when the event has no workout or the workout has no items.
     */
    suspend fun deleteLastExerciseFromScheduleEvent(scheduleEventId: Long): Boolean {
        val eventWorkout = scheduleEventWorkoutDao.getWorkoutForScheduleEvent(scheduleEventId) ?: return false
        // Items with equal sortOrder are ordered by id, so the most recently numbered row is the
        // one removed.
        val lastItem = scheduleEventWorkoutItemDao.getItemsForScheduleEventWorkout(eventWorkout.id)
            .maxWithOrNull(compareBy<ScheduleEventWorkoutItemEntity> { it.sortOrder }.thenBy { it.id })
            ?: return false

        return deleteScheduleEventWorkoutItem(lastItem.id)
    }
}
