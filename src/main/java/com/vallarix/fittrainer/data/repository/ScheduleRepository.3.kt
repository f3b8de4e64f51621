package com.vallarix.fittrainer.data.repository

import android.content.Context
import com.vallarix.fittrainer.data.local.dao.ClientDao
import com.vallarix.fittrainer.data.local.dao.DutyEventDao
import com.vallarix.fittrainer.data.local.dao.ExerciseDao
import com.vallarix.fittrainer.data.local.dao.ExerciseGroupDao
import com.vallarix.fittrainer.data.local.dao.LocationDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventClientDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventTrainerDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventWorkoutDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventWorkoutItemDao
import com.vallarix.fittrainer.data.local.dao.TrainerDao
import com.vallarix.fittrainer.data.local.dao.WorkoutPlanDao
import com.vallarix.fittrainer.data.local.dao.WorkoutPlanItemDao
import com.vallarix.fittrainer.data.local.dao.WorkoutTemplateGroupDao
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.data.local.entity.LocationEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutItemEntity
import com.vallarix.fittrainer.data.local.entity.TrainerEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanItemEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutTemplateGroupEntity
import com.vallarix.fittrainer.domain.model.DutyEventListItem
import com.vallarix.fittrainer.domain.model.ExerciseListItem
import com.vallarix.fittrainer.domain.model.ScheduleEventListItem
import com.vallarix.fittrainer.domain.model.ScheduleEventWorkoutExerciseListItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Builds read models for the schedule screens by joining DAO flows. Each combined flow re-emits
 * its whole list whenever any source emits, and nothing is emitted until every source has emitted
 * once.
 */
class ScheduleRepository(
    private val appContext: Context,
    private val scheduleEventDao: ScheduleEventDao,
    private val scheduleEventClientDao: ScheduleEventClientDao,
    private val scheduleEventTrainerDao: ScheduleEventTrainerDao,
    private val dutyEventDao: DutyEventDao,
    private val clientDao: ClientDao,
    private val trainerDao: TrainerDao,
    private val locationDao: LocationDao,
    private val workoutPlanDao: WorkoutPlanDao,
    private val workoutPlanItemDao: WorkoutPlanItemDao,
    private val workoutTemplateGroupDao: WorkoutTemplateGroupDao,
    private val scheduleEventWorkoutDao: ScheduleEventWorkoutDao,
    private val scheduleEventWorkoutItemDao: ScheduleEventWorkoutItemDao,
    private val exerciseDao: ExerciseDao,
    private val exerciseGroupDao: ExerciseGroupDao,
) {

    private val clients: Flow<List<ClientEntity>> = clientDao.observeAllClients()

    private val trainerPersons: Flow<List<ClientEntity>> = clientDao.observeTrainerPersons()

    private val trainers: Flow<List<TrainerEntity>> = trainerDao.observeAllTrainers()

    private val locations: Flow<List<LocationEntity>> = locationDao.observeAllLocations()

    private val workoutPlans: Flow<List<WorkoutPlanEntity>> =
        workoutPlanDao.observeAllWorkoutPlans()

    private val workoutPlanItems: Flow<List<WorkoutPlanItemEntity>> =
        workoutPlanItemDao.observeAllWorkoutPlanItems()

    private val workoutTemplateGroups: Flow<List<WorkoutTemplateGroupEntity>> =
        workoutTemplateGroupDao.observeAllTemplateGroups()

    /**
     * groupName is null when the exercise has no groupId or its group row is absent. Sorting on
     * the lowercased name keeps "bench" and "Bench" adjacent.
     */
    private val exercises: Flow<List<ExerciseListItem>> = combine(
        exerciseDao.observeAllExercises(),
        exerciseGroupDao.observeAllGroups(),
    ) { exerciseRows, groupRows ->
        exerciseRows.map { row ->
            ExerciseListItem(
                id = row.id,
                name = row.name,
                groupId = row.groupId,
                groupName = row.groupId?.let { groupId ->
                    groupRows.firstOrNull { groupRow -> groupRow.id == groupId }?.name
                },
                defaultUnit = row.defaultUnit,
                notes = row.notes.orEmpty(),
            )
        }.sortedBy { item ->
            item.name.lowercase()
        }
    }

    /**
     * The typed kotlinx combine overloads take at most five flows, so these five are bundled into
     * BaseScheduleData first, letting scheduleEvents join them with five more.
     */
    private val baseScheduleData: Flow<BaseScheduleData> = combine(
        scheduleEventDao.observeAllScheduleEvents(),
        clientDao.observeAllClients(),
        locationDao.observeAllLocations(),
        scheduleEventWorkoutDao.observeAllScheduleEventWorkouts(),
        scheduleEventWorkoutItemDao.observeAllScheduleEventWorkoutItems(),
    ) { events, clients, locations, eventWorkouts, eventWorkoutItems ->
        BaseScheduleData(
            events = events,
            clients = clients,
            locations = locations,
            eventWorkouts = eventWorkouts,
            eventWorkoutItems = eventWorkoutItems,
        )
    }

    private val scheduleEvents: Flow<List<ScheduleEventListItem>> = combine(
        baseScheduleData,
        trainerDao.observeAllTrainers(),
        scheduleEventTrainerDao.observeAllScheduleEventTrainers(),
        scheduleEventClientDao.observeAllScheduleEventClients(),
        workoutPlanDao.observeAllWorkoutPlans(),
    ) { baseData, trainers, eventTrainers, eventClients, workoutPlans ->
        val clientsById = baseData.clients.associateBy { it.id }
        // Ids missing from these maps resolve to null, and each field then falls back to its own
        // placeholder text.
        val locationsById = baseData.locations.associateBy { it.id }
        val trainersById = trainers.associateBy { it.id }
        val workoutPlansById = workoutPlans.associateBy { it.id }

        val trainersByEventId = eventTrainers.groupBy { it.scheduleEventId }
        val eventClientsByEventId = eventClients.groupBy { it.scheduleEventId }

        // associateBy keeps one workout per event: if several rows share a scheduleEventId, the
        // last one in the list wins.
        val eventWorkoutsByEventId = baseData.eventWorkouts.associateBy { it.scheduleEventId }
        val eventWorkoutItemsByWorkoutId = baseData.eventWorkoutItems.groupBy { it.scheduleEventWorkoutId }

        baseData.events.map { event ->
            val trainerPersonName = event.trainerPersonId
                ?.let { clientsById[it]?.displayName }

            // Links pointing at a missing trainer are skipped. For example, links to trainers "A"
            // and "B" give "A, B", while no links give an empty string.
            val trainerNameFromLinks = trainersByEventId[event.id]
                .orEmpty()
                .mapNotNull { link -> trainersById[link.trainerId]?.fullName }
                .joinToString(", ")

            // A name resolved from trainerPersonId always wins over the trainer links. The links
            // are used only when that id is null or has no client row, and an empty join falls
            // back to the placeholder.
            val trainerName = trainerPersonName
                ?: trainerNameFromLinks.ifBlank { "Тренер не указан" }

            val eventClientIds = eventClientsByEventId[event.id]
                .orEmpty()
                .map { it.clientId }

            // Without linked participants the event's own client is used.
            val resolvedClients = eventClientIds
                .mapNotNull { clientsById[it] }
                .sortedBy { it.displayName }
                .ifEmpty { listOfNotNull(event.clientId?.let { clientsById[it] }) }

            // The first entry becomes clientId and clientPhone. When participant links resolve,
            // this is the alphabetically first name rather than event.clientId. Links whose client
            // row is missing are dropped before the fallback, so an event whose links all dangle
            // also falls back to its own client.
            val clientIds = resolvedClients.map { it.id }
            val clientsNames = resolvedClients.map { it.displayName }
            val clientsPhones = resolvedClients.map { it.phone }
            val clientsMessageNames = resolvedClients.map { it.clientMessageName }

            // With one client the name is used unchanged, and several are joined, e.g. "Ann, Bob".
            // No clients yield an empty string rather than a placeholder.
            val clientsMessageText = when {
                clientsMessageNames.isEmpty() -> ""
                clientsMessageNames.size == 1 -> clientsMessageNames.first()
                else -> clientsMessageNames.joinToString(", ")
            }

            // Unlike the message text, an empty participant list gets a visible placeholder. This
            // text feeds both clientName and clientGroupName.
            val participantsText = when {
                clientsNames.isEmpty() -> "Участники не указаны"
                clientsNames.size == 1 -> clientsNames.first()
                else -> clientsNames.joinToString(", ")
            }

            // The count comes from the resolved clients, so an event with no links but a valid
            // clientId counts as one participant.
            val trainingType = deriveTrainingType(
                storedTrainingType = event.trainingType,
                participantCount = clientsNames.size,
            )

            val eventWorkout = eventWorkoutsByEventId[event.id]

            // Items are ordered by sortOrder, with id breaking ties so equal sortOrder values keep
            // a stable order. An event without a workout gets an empty list.
            val workoutItems = eventWorkout
                ?.let { workout ->
                    eventWorkoutItemsByWorkoutId[workout.id]
                        .orEmpty()
                        .sortedWith(compareBy<ScheduleEventWorkoutItemEntity>({ it.sortOrder }, { it.id }))
                        .map { item ->
                            ScheduleEventWorkoutExerciseListItem(
                                id = item.id,
                                exerciseName = item.exerciseNameSnapshot,
                                groupName = item.groupNameSnapshot,
                                sortOrder = item.sortOrder,
                                plannedSets = item.plannedSets,
                                plannedReps = item.plannedReps,
                                plannedWeight = item.plannedWeight,
                                plannedUnit = item.plannedUnit,
                                plannedNote = item.plannedNote,
                                actualSets = item.actualSets,
                                actualReps = item.actualReps,
                                actualWeight = item.actualWeight,
                                actualUnit = item.actualUnit,
                                actualNote = item.actualNote,
                                isCompleted = item.isCompleted,
                            )
                        }
                }
                .orEmpty()

            // The list is sorted by startAt after mapping, so every emission is in chronological
            // order regardless of DAO order.
            ScheduleEventListItem(
                id = event.id,
                clientId = clientIds.firstOrNull(),
                clientName = participantsText,
                clientIds = clientIds,
                clientsNames = clientsNames,
                clientsPhones = clientsPhones,
                clientGroupName = participantsText,
                clientsMessageNames = clientsMessageNames,
                clientsMessageText = clientsMessageText,
                clientPhone = clientsPhones.firstOrNull().orEmpty(),
                participantsCount = clientsNames.size,
                workoutPlanId = event.workoutPlanId,
                workoutPlanTitle = event.workoutPlanId
                    ?.let { workoutPlansById[it]?.title }
                    ?: "Шаблон не выбран",
                workoutId = eventWorkout?.id,
                workoutTitle = eventWorkout?.title ?: event.title,
                workoutItemsCount = workoutItems.size,
                workoutItems = workoutItems,
                locationId = event.locationId,
                locationName = event.locationId
                    ?.let { locationsById[it]?.name }
                    ?: "Локация не указана",
                trainerPersonId = event.trainerPersonId,
                trainerName = trainerName,
                startAt = event.startAt,
                endAt = event.endAt,
                title = event.title,
                shortNote = event.shortNote,
                notes = event.notes,
                eventType = event.eventType,
                trainingType = trainingType,
                status = event.status,
                statusNote = event.statusNote,
                priceAmount = event.priceAmount,
                incomeAmount = event.incomeAmount,
                isPaid = event.isPaid,
            )
        }.sortedBy { it.startAt }
    }

    /**
     * Client, trainer and location lists are passed through only so the subtitle can name the
     * linked records.
     */
    private val dutyEvents: Flow<List<DutyEventListItem>> = combine(
        dutyEventDao.observeAllDutyEvents(),
        clientDao.observeAllClients(),
        trainerDao.observeAllTrainers(),
        locationDao.observeAllLocations(),
    ) { dutyEvents, clients, trainers, locations ->
        val clientsById = clients.associateBy { it.id }
        val trainersById = trainers.associateBy { it.id }
        val locationsById = locations.associateBy { it.id }

        // A duty event is dated by its start time, then its end time, then midnight. Events whose
        // date cannot be parsed even at "00:00" are dropped from the list.
        dutyEvents.mapNotNull { event ->
            val dateTime = parseEventDateTime(key = event.date, time = event.startTime)
                ?: parseEventDateTime(key = event.date, time = event.endTime)
                ?: parseEventDateTime(key = event.date, time = "00:00")
                ?: return@mapNotNull null

            DutyEventListItem(
                id = event.id,
                source = event.source,
                title = dutyEventTitle(
                    rawTitle = event.title,
                    shortNote = event.shortNote,
                    source = event.source,
                ),
                subtitle = dutyEventSubtitle(
                    notes = event.notes,
                    source = event.source,
                    clientId = event.clientId,
                    trainerId = event.trainerId,
                    locationId = event.locationId,
                    clientsById = clientsById,
                    trainersById = trainersById,
                    locationsById = locationsById,
                ),
                date = event.date,
                startTime = event.startTime,
                endTime = event.endTime,
                dateTime = dateTime,
            )
        }.sortedBy { it.dateTime }
    }

}
