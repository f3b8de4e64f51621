package com.vallarix.fittrainer.data.repository

import android.app.Application
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.data.local.dao.ClientDao
import com.vallarix.fittrainer.data.local.dao.DutyEventDao
import com.vallarix.fittrainer.data.local.dao.ExerciseDao
import com.vallarix.fittrainer.data.local.dao.LocationDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventClientDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventWorkoutDao
import com.vallarix.fittrainer.data.local.dao.TrainerDao
import com.vallarix.fittrainer.data.local.dao.WorkoutPlanDao
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.data.local.entity.LocationEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventClientEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutEntity
import com.vallarix.fittrainer.data.local.entity.TrainerEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanItemEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutTemplateGroupEntity
import com.vallarix.fittrainer.domain.model.DutyEventListItem
import com.vallarix.fittrainer.domain.model.ExerciseListItem
import com.vallarix.fittrainer.domain.model.ScheduleEventListItem
import kotlinx.coroutines.flow.Flow

/**
 * Exposes the visible rows as flows, and writes each schedule event together with its client links
 * and workout row.
 */
class ScheduleRepository(
    clientDao: ClientDao,
    trainerDao: TrainerDao,
    locationDao: LocationDao,
    workoutPlanDao: WorkoutPlanDao,
    exerciseDao: ExerciseDao,
    private val scheduleEventDao: ScheduleEventDao,
    private val scheduleEventClientDao: ScheduleEventClientDao,
    private val scheduleEventWorkoutDao: ScheduleEventWorkoutDao,
    dutyEventDao: DutyEventDao,
    private val app: Application
) {
    val clients: Flow<List<ClientEntity>> = clientDao.getVisibleClients()

    val trainerPersons: Flow<List<ClientEntity>> = clientDao.getVisibleTrainerPersons()

    val trainers: Flow<List<TrainerEntity>> = trainerDao.getVisibleTrainers()

    val locations: Flow<List<LocationEntity>> = locationDao.getVisibleLocations()
    val workoutPlans: Flow<List<WorkoutPlanEntity>> = workoutPlanDao.getVisibleWorkoutPlans()

    val workoutPlanItems: Flow<List<WorkoutPlanItemEntity>> = workoutPlanDao.getAllWorkoutPlanItems()

    val workoutTemplateGroups: Flow<List<WorkoutTemplateGroupEntity>> =
        workoutPlanDao.getVisibleWorkoutTemplateGroups()

    val exercises: Flow<List<ExerciseListItem>> = exerciseDao.getExerciseList()

    val scheduleEvents: Flow<List<ScheduleEventListItem>> = scheduleEventDao.getVisibleScheduleEventsWithClients()

    val dutyEvents: Flow<List<DutyEventListItem>> = dutyEventDao.getDutyEventList()

    suspend fun addScheduleEvent(
        clientId: Long?,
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
        priceAmount: Double = 0.0,
        incomeAmount: Double = 0.0,
        isPaid: Boolean = false
    ) {
        // A null client gives an empty list, which creates an event without participants.
        val clientIds = listOfNotNull(clientId)
        addScheduleEventWithClients(
            clientIds = clientIds,
            trainerPersonId = trainerPersonId,
            locationId = locationId,
            workoutPlanId = workoutPlanId,
            startAt = startAt,
            endAt = endAt,
            title = title,
            shortNote = shortNote,
            notes = notes,
            trainingType = trainingType,
            status = status,
            priceAmount = priceAmount,
            incomeAmount = incomeAmount,
            isPaid = isPaid
        )
    }

    suspend fun addScheduleEventWithClients(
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
        priceAmount: Double = 0.0,
        incomeAmount: Double = 0.0,
        isPaid: Boolean = false
    ) {
        // One timestamp is shared by the event, its client links and its workout row.
        val now = System.currentTimeMillis()
        // Duplicate client ids are dropped here, so the participant count and the join rows agree:
        // [5, 5, 7] becomes [5, 7], a count of 2, and two join rows.
        val normalizedClientIds = clientIds.distinct()
        // The type is derived from the deduplicated count, not from the raw list size.
        val normalizedTrainingType = deriveTrainingType(
            storedTrainingType = trainingType,
            participantCount = normalizedClientIds.size
        )
        // A blank or whitespace-only title becomes the localized fallback, and that same text goes
        // to the workout row.
        val normalizedTitle = title.trim().ifBlank {
            repoText(R.string.schedule_training_fallback)
        }
        val normalizedShortNote = shortNote.trim()
        val normalizedNotes = notes.trim()

        // The first distinct client stays on the event itself and is null when the list is empty.
        // Negative amounts are clamped, so -5.0 is stored as 0.0.
        val event = ScheduleEventEntity(
            clientId = normalizedClientIds.firstOrNull(),
            trainerId = trainerPersonId,
            workoutPlanId = workoutPlanId,
            locationId = locationId,
            trainerDutyId = null,
            startAt = startAt,
            endAt = endAt,
            title = normalizedTitle,
            shortNote = normalizedShortNote,
            notes = normalizedNotes,
            eventCategoryRaw = "training",
            trainingTypeRaw = normalizedTrainingType,
            statusRaw = status,
            priceCurrencyIsoCode = "",
            priceAmount = priceAmount.coerceAtLeast(0.0),
            incomeAmount = incomeAmount.coerceAtLeast(0.0),
            isPaid = isPaid,
            createdAt = now,
            updatedAt = now
        )

        // The generated id is needed before the client links and the workout row can be written,
        // so this insert must come first.
        val eventId = scheduleEventDao.insertScheduleEvent(event)

        // With no clients, no join rows are written and the event keeps a null clientId.
        if (normalizedClientIds.isNotEmpty()) {
            val clients = normalizedClientIds.map { clientId ->
                ScheduleEventClientEntity(
                    scheduleEventId = eventId,
                    clientId = clientId,
                    createdAt = now
                )
            }
            scheduleEventClientDao.insertScheduleEventClients(clients)
        }

        // One workout row is written for every event, even one with no clients. It shares the
        // event's title, notes and status.
        scheduleEventWorkoutDao.insertScheduleEventWorkout(
            ScheduleEventWorkoutEntity(
                scheduleEventId = eventId,
                title = normalizedTitle,
                notes = normalizedNotes,
                statusRaw = status,
                createdAt = now,
                updatedAt = now
            )
        )
    }

}
