package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.data.local.dao.ScheduleEventClientDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventDao
import com.vallarix.fittrainer.data.local.dao.WorkoutPlanDao
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanEntity

// This file shows one part of the ScheduleRepository class. This part creates a workout plan
// for a schedule event and links it back to that event. Members used here but declared in other parts:
//   private fun repoText(resId: Int, vararg args: Any): String
//   suspend fun saveScheduleEventWorkoutAsTemplate(scheduleEventId: Long, templateTitleInput: String,
//       templateGroupNameInput: String = "", templateGroupIdInput: Long? = null,
//       replaceWorkoutTemplateId: Long? = null): Boolean
class ScheduleRepository(
    private val scheduleEventDao: ScheduleEventDao,
    private val scheduleEventClientDao: ScheduleEventClientDao,
    private val workoutPlanDao: WorkoutPlanDao
) {
    suspend fun createWorkoutPlanForScheduleEvent(scheduleEventId: Long): Boolean {
        val scheduleEvent = scheduleEventDao.getScheduleEventById(scheduleEventId) ?: return false
        // An event that already has a plan returns false, so repeated calls never create a second
        // plan.
        if (scheduleEvent.workoutPlanId != null) return false
        val participants = scheduleEventClientDao.getClientsForScheduleEvent(scheduleEventId)
        // The plan belongs to the first participant, falling back to the event's own client; with
        // neither, no plan is created and false is returned.
        val linkedClientId = participants.firstOrNull()?.clientId ?: scheduleEvent.clientId ?: return false
        // One timestamp is shared by the plan's created and updated times and the event's update.
        val now = System.currentTimeMillis()
        val trimmedTitle = scheduleEvent.title.trim()
        val planTitle = if (trimmedTitle.isBlank()) {
            repoText(R.string.schedule_training_from_schedule_title)
        } else {
            trimmedTitle
        }
        val planDescription = buildString {
            append(repoText(R.string.schedule_plan_note_created_from_training))
            // This note is added only for group events, since the plan is linked to one
            // participant.
            if (participants.size > 1) {
                append(" ")
                append(repoText(R.string.schedule_plan_note_linked_first_participant))
            }
            // Blank notes are skipped, and each kept note starts on its own line.
            if (scheduleEvent.shortNote.isNotBlank()) {
                append("\n")
                append(repoText(R.string.schedule_template_note_short_training_note, scheduleEvent.shortNote.trim()))
            }
            if (scheduleEvent.notes.isNotBlank()) {
                append("\n")
                append(repoText(R.string.schedule_template_note_training_note, scheduleEvent.notes.trim()))
            }
        }
        val workoutPlanId = workoutPlanDao.insertWorkoutPlan(
            WorkoutPlanEntity(
                clientId = linkedClientId,
                startAt = scheduleEvent.startAt,
                title = planTitle,
                description = planDescription,
                status = "planned",
                createdAt = now,
                updatedAt = now
            )
        )
        // This runs after the insert because it needs the id the insert returns. The copy keeps
        // every other field of the event.
        scheduleEventDao.updateScheduleEvent(
            scheduleEvent.copy(
                workoutPlanId = workoutPlanId,
                updatedAt = now
            )
        )
        return true
    }

}
