package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.dao.ScheduleEventDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventWorkoutDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventWorkoutItemDao
import com.vallarix.fittrainer.data.local.dao.WorkoutPlanItemDao
import com.vallarix.fittrainer.data.local.dao.WorkoutTemplateGroupDao
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutItemEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutTemplateGroupEntity

class ScheduleRepository(
    private val scheduleEventDao: ScheduleEventDao,
    private val workoutPlanItemDao: WorkoutPlanItemDao,
    private val workoutTemplateGroupDao: WorkoutTemplateGroupDao,
    private val scheduleEventWorkoutDao: ScheduleEventWorkoutDao,
    private val scheduleEventWorkoutItemDao: ScheduleEventWorkoutItemDao
) {
    private suspend fun resolveWorkoutTemplateGroupId(
        templateGroupIdInput: Long?,
        templateGroupNameInput: String
    ): Long? {
        // An id with no matching group falls through to the name lookup instead of failing.
        templateGroupIdInput?.let { id ->
            workoutTemplateGroupDao.getTemplateGroupById(id)?.let { group -> return group.id }
        }

        // A blank name falls back to the shared "Общие" group
        val normalizedName = templateGroupNameInput.trim().ifBlank { "Общие" }
        workoutTemplateGroupDao.getTemplateGroupByName(normalizedName)?.let { group ->
            return group.id
        }

        val orderedGroups = workoutTemplateGroupDao.getAllTemplateGroupsOnce()
        // The shared group holds Int.MAX_VALUE, so leaving it out keeps max + 1 from overflowing
        // to a negative sort order.
        val namedGroups = orderedGroups.filterNot { it.name == "Общие" }
        // The shared group always sorts last; other groups go after the current maximum
        val nextSortOrder = if (normalizedName == "Общие") {
            Int.MAX_VALUE
        } else {
            (namedGroups.maxOfOrNull { it.sortOrder } ?: 0) + 1
        }
        val now = System.currentTimeMillis()
        return workoutTemplateGroupDao.insertTemplateGroup(
            WorkoutTemplateGroupEntity(
                name = normalizedName,
                sortOrder = nextSortOrder,
                createdAt = now,
                updatedAt = now
            )
        )
    }

    /**
     * Returns false and writes nothing when the event is missing or the template has no items.
     */
    suspend fun addTemplateExercisesToScheduleEvent(scheduleEventId: Long, workoutTemplateId: Long): Boolean {
        val event = scheduleEventDao.getScheduleEventById(scheduleEventId) ?: return false
        val templateItems = workoutPlanItemDao.getItemsForWorkoutPlan(workoutTemplateId)
        if (templateItems.isEmpty()) return false

        val now = System.currentTimeMillis()
        val workout = getOrCreateEventWorkout(event, now)
        val currentItems = scheduleEventWorkoutItemDao.getItemsForScheduleEventWorkout(workout.id)
        // Starts at -1 when the workout has no items, so the first appended item gets sortOrder 0.
        // For example, an existing max of 4 with three template items gives 5, 6 and 7.
        val startSortOrder = (currentItems.maxOfOrNull { it.sortOrder } ?: -1)

        val newItems = templateItems.mapIndexed { index, templateItem ->
            ScheduleEventWorkoutItemEntity(
                scheduleEventWorkoutId = workout.id,
                exerciseId = templateItem.exerciseId,
                exerciseNameSnapshot = templateItem.exerciseNameSnapshot,
                groupNameSnapshot = templateItem.groupNameSnapshot,
                sortOrder = startSortOrder + 1 + index,
                plannedSets = templateItem.plannedSets,
                plannedReps = templateItem.plannedReps,
                plannedWeight = templateItem.plannedWeight,
                plannedUnit = templateItem.plannedUnit,
                plannedNote = templateItem.plannedNote,
                actualSets = null,
                actualReps = null,
                actualWeight = null,
                actualUnit = templateItem.plannedUnit,
                actualNote = "",
                completed = false,
                createdAt = now,
                updatedAt = now
            )
        }
        scheduleEventWorkoutItemDao.insertScheduleEventWorkoutItems(newItems)
        // Touches the parent workout's updatedAt after its items change.
        scheduleEventWorkoutDao.updateScheduleEventWorkout(workout.copy(updatedAt = now))
        return true
    }

}
