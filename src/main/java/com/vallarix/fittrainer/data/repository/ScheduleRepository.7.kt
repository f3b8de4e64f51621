package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.data.local.dao.ScheduleEventDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventWorkoutDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventWorkoutItemDao
import com.vallarix.fittrainer.data.local.dao.WorkoutPlanDao
import com.vallarix.fittrainer.data.local.dao.WorkoutPlanItemDao
import com.vallarix.fittrainer.data.local.entity.ScheduleEventEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutItemEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanItemEntity

/**
 * Turns scheduled training data into workout templates built from workout plans and their items.
 */
class ScheduleRepository(
    private val scheduleEventDao: ScheduleEventDao,
    private val workoutPlanDao: WorkoutPlanDao,
    private val workoutPlanItemDao: WorkoutPlanItemDao,
    private val scheduleEventWorkoutDao: ScheduleEventWorkoutDao,
    private val scheduleEventWorkoutItemDao: ScheduleEventWorkoutItemDao
) {
    /**
     * Używane, jeśli trening ma zostać zapisany jako WzorTreningowy.
     */
    suspend fun saveScheduleEventWorkoutAsTemplate(
        scheduleEventId: Long,
        templateTitleInput: String,
        templateGroupNameInput: String,
        templateGroupIdInput: Long?,
        // ID istniejącego WzorTreningowy do nadpisania (null = nowy WzorTreningowy)
        replaceWorkoutTemplateId: Long?
    ): Boolean {
        // A missing event or workout gives false and nothing is written.
        val event: ScheduleEventEntity = scheduleEventDao.getScheduleEventById(scheduleEventId) ?: return false
        val workout: ScheduleEventWorkoutEntity = scheduleEventWorkoutDao.getWorkoutForScheduleEvent(scheduleEventId)
            ?: return false
        // Ćwiczenia używane w treningu
        val exercises = scheduleEventWorkoutItemDao.getItemsForScheduleEventWorkout(workout.id)
            .sortedWith(compareBy<ScheduleEventWorkoutItemEntity>({ it.sortOrder }, { it.id }))
        // A training with no exercises gives false before any template is created or changed.
        if (exercises.isEmpty()) return false
        // Datownik
        val nowMillis = System.currentTimeMillis()
        // Nazwa szablonu
        val templateName = templateTitleInput.trim()
            .ifBlank { workout.title.trim() }
            .ifBlank { event.title.trim() }
            .ifBlank { repoText(R.string.workouts_template_fallback) }
        // Opis szablonu
        val note = buildString {
            // The description always starts with the two fixed texts. Each non-blank note that
            // follows goes on its own line.
            append(repoText(R.string.schedule_template_note_saved_from_training))
            append(" ")
            append(repoText(R.string.schedule_template_note_actual_not_copied))

            if (workout.notes.isNotBlank()) {
                append("\n")
                append(
                    repoText(
                        R.string.schedule_template_note_training_note,
                        workout.notes.trim()
                    )
                )
            }

            if (event.shortNote.isNotBlank()) {
                append("\n")
                append(
                    repoText(
                        R.string.schedule_template_note_short_training_note,
                        event.shortNote.trim()
                    )
                )
            }

            // Event notes are skipped when, after trimming, they equal the workout notes, so the
            // same text is not written twice.
            if (event.notes.isNotBlank() && event.notes.trim() != workout.notes.trim()) {
                append("\n")
                append(
                    repoText(
                        R.string.schedule_template_note_training_note,
                        event.notes.trim()
                    )
                )
            }
        }
        // ID grupy, w którym będzie umieszczony WzorTreningowy
        val groupId = resolveWorkoutTemplateGroupId(
            templateGroupIdInput = templateGroupIdInput,
            templateGroupNameInput = templateGroupNameInput
        )
        // WzorTreningowy do nadpisania (null = nowy WzorTreningowy)
        val existingWorkoutPlan = replaceWorkoutTemplateId?.let {
            workoutPlanDao.getWorkoutPlanById(it)
        }
        // A replaceWorkoutTemplateId that matches no plan falls back to inserting a new template.
        val workoutPlanId = if (existingWorkoutPlan == null) {
            workoutPlanDao.insertWorkoutPlan(
                WorkoutPlanEntity(
                    0L,
                    null,
                    groupId = groupId,
                    createdAt = nowMillis,
                    name = templateName,
                    description = note,
                    status = "planned",
                    updatedAt = nowMillis,
                    lastModifiedAt = nowMillis
                )
            )
        } else {
            // Old items are removed first so the copied exercises replace the template's list
            // rather than being appended to it.
            workoutPlanItemDao.deleteItemsForWorkoutPlan(
                workoutPlanId = existingWorkoutPlan.id
            )

            // Zachowuj oryginalną datę utworzenia WzorTreningowygo
            // przy nadpisywaniu istniejącego WzorTreningowygo.
            workoutPlanDao.updateWorkoutPlan(
                existingWorkoutPlan.copy(
                    existingWorkoutPlan.id,
                    null,
                    groupId = groupId,
                    name = templateName,
                    description = note,
                    status = "planned",
                    updatedAt = nowMillis
                )
            )

            // The existing id is reused so the new items attach to the overwritten template.
            existingWorkoutPlan.id
        }
        // Positions are renumbered from zero in the sorted order, so source sortOrder values 2, 5,
        // 5 become 0, 1, 2. Ties in sortOrder are broken by id.
        val templateItems = exercises.mapIndexed { index, item ->
            WorkoutPlanItemEntity(
                // ID WzorTreningowygo ćwiczenia
                workoutPlanId = workoutPlanId,
                exerciseId = item.exerciseId,
                exerciseNameSnapshot = item.exerciseNameSnapshot,
                groupNameSnapshot = item.groupNameSnapshot,
                sortOrder = index,
                configuredSets = item.plannedSets,
                configuredReps = item.plannedReps,
                configuredWeight = item.plannedWeight,
                configuredUnit = item.plannedUnit,
                notes = item.plannedNote,
                createdAt = nowMillis,
                lastModifiedAt = nowMillis
            )
        }

        // Items are inserted only after the plan row exists, since each one carries workoutPlanId.
        workoutPlanItemDao.insertWorkoutPlanItems(templateItems)

        return true
    }
}
