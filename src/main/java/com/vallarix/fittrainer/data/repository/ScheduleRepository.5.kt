package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.data.local.dao.ScheduleEventClientDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventTrainerDao
import com.vallarix.fittrainer.data.local.entity.ScheduleEventClientEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventEntity

class ScheduleRepository(
    private val scheduleEventDao: ScheduleEventDao,
    private val scheduleEventClientDao: ScheduleEventClientDao,
    private val scheduleEventTrainerDao: ScheduleEventTrainerDao
) {
    suspend fun updateScheduleEventWithClients(
        scheduleEventId: Long,
        clientIds: List<Long>,
        trainerPersonId: Long?,
        locationId: Long?,
        workoutPlanId: Long?,
        startAt: Long,
        endAt: Long,
        title: String,
        shortNote: String,
        notes: String,
        trainingType: String,
        status: String,
        isPaid: Boolean
    ) {
        // An unknown id returns silently, leaving client and trainer links untouched.
        val existing = scheduleEventDao.getScheduleEventById(scheduleEventId) ?: return
        val now = System.currentTimeMillis()
        // Duplicates are dropped so each client gets one link row and the participant count is not
        // inflated. For example, [5, 5, 7] becomes [5, 7], a count of 2.
        val distinctClientIds = clientIds.distinct()
        val finalTrainingType = deriveTrainingType(
            storedTrainingType = trainingType,
            participantCount = distinctClientIds.size
        )
        // A blank or whitespace-only title falls back to a localized default.
        val finalTitle = title.trim().ifBlank {
            repoText(R.string.schedule_training_fallback)
        }
        // The first distinct client becomes the primary clientId, or null when the list is empty.
        // groupId is always cleared here.
        val updatedEvent = existing.copy(
            clientId = distinctClientIds.firstOrNull(),
            groupId = null,
            workoutPlanId = workoutPlanId,
            locationId = locationId,
            trainerPersonId = trainerPersonId,
            startAt = startAt,
            endAt = endAt,
            title = finalTitle,
            shortNote = shortNote.trim(),
            notes = notes.trim(),
            trainingType = finalTrainingType,
            status = status,
            isPaid = isPaid,
            updatedAt = now
        )
        scheduleEventDao.updateScheduleEvent(updatedEvent)
        // Replace rather than merge, so the stored client links end up exactly matching
        // distinctClientIds. An empty list leaves the event with no client links.
        scheduleEventClientDao.deleteClientsForScheduleEvent(scheduleEventId)
        if (distinctClientIds.isNotEmpty()) {
            scheduleEventClientDao.insertScheduleEventClients(
                distinctClientIds.map { clientId ->
                    ScheduleEventClientEntity(
                        scheduleEventId = scheduleEventId,
                        clientId = clientId,
                        createdAt = now
                    )
                }
            )
        }
        // Remove any trainer attachments stored for this event.
        scheduleEventTrainerDao.deleteTrainersForScheduleEvent(scheduleEventId)
    }

    /**
     * This is a no-op when the event is missing. updatedAt is refreshed on every attach.
     */
    suspend fun attachWorkoutPlanToScheduleEvent(
        scheduleEventId: Long,
        workoutPlanId: Long
    ) {
        val existing = scheduleEventDao.getScheduleEventById(scheduleEventId) ?: return
        scheduleEventDao.updateScheduleEvent(
            existing.copy(
                workoutPlanId = workoutPlanId,
                updatedAt = System.currentTimeMillis()
            )
        )
    }

    suspend fun detachWorkoutPlanFromScheduleEvent(scheduleEventId: Long) {
        val existing = scheduleEventDao.getScheduleEventById(scheduleEventId) ?: return
        scheduleEventDao.updateScheduleEvent(
            existing.copy(
                workoutPlanId = null,
                updatedAt = System.currentTimeMillis()
            )
        )
    }
}
