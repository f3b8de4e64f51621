/*
 * Serves the schedule, duty and exercise screens from the local database. On the read side,
 * properties join several DAO flows into sorted list items. On the write side, suspend methods
 * save schedule events, their client links, their single workout row and that workout's ordered
 * exercise items. The two sides meet only through the database tables. Workout items keep a
 * sortOrder that delete, duplicate and move rewrite as contiguous from 0, while the append methods
 * add after the current maximum. Localized fallback text comes from repoText, which re-reads the
 * stored language mode on every call.
 */
package com.vallarix.fittrainer.data.repository

import android.content.Context
import androidx.annotation.StringRes
import com.vallarix.fittrainer.R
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
import com.vallarix.fittrainer.data.local.entity.DutyEventEntity
import com.vallarix.fittrainer.data.local.entity.LocationEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventClientEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutItemEntity
import com.vallarix.fittrainer.data.local.entity.TrainerEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanItemEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutTemplateGroupEntity
import com.vallarix.fittrainer.domain.model.DutyEventListItem
import com.vallarix.fittrainer.domain.model.ExerciseListItem
import com.vallarix.fittrainer.domain.model.ScheduleEventListItem
import com.vallarix.fittrainer.domain.model.ScheduleEventWorkoutExerciseListItem
import com.vallarix.fittrainer.i18n.AppLanguage
import kotlin.comparisons.compareBy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

private const val SCHEDULE_GENERAL_EXERCISE_GROUP_NAME = "Общие"

private const val SCHEDULE_COMMON_TEMPLATE_GROUP_NAME = "Общие"

/**
 * Builds read models for the schedule screens by joining DAO flows. Each combined flow re-emits
 * its whole list whenever any source emits, and nothing is emitted until every source has emitted
 * once.
 *
 * Exposes the visible rows as flows, and writes each schedule event together with its client links
 * and workout row.
 *
 * Turns scheduled training data into workout templates built from workout plans and their items.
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
    companion object {
        private const val KEY_APP_LANGUAGE_MODE = "app_language_mode"
        private const val SETTINGS_PREFS_NAME = "fittrainer_settings"
    }

    /**
     * These are direct DAO flows with no mapping, so callers receive rows in whatever order the
     * DAO returns them.
     */
    val clients: Flow<List<ClientEntity>> = clientDao.observeAllClients()

    val trainerPersons: Flow<List<ClientEntity>> = clientDao.observeTrainerPersons()

    private val trainers: Flow<List<TrainerEntity>> = trainerDao.observeAllTrainers()

    val locations: Flow<List<LocationEntity>> = locationDao.observeAllLocations()

    val workoutPlans: Flow<List<WorkoutPlanEntity>> =
        workoutPlanDao.observeAllWorkoutPlans()

    val workoutPlanItems: Flow<List<WorkoutPlanItemEntity>> =
        workoutPlanItemDao.observeAllWorkoutPlanItems()

    val workoutTemplateGroups: Flow<List<WorkoutTemplateGroupEntity>> =
        workoutTemplateGroupDao.observeAllTemplateGroups()

    /**
     * Exercises are re-mapped and re-sorted by ExerciseListMapper each time either the exercise
     * table or the group table emits, so a renamed or reordered group moves its exercises too.
     */
    val exercises: Flow<List<ExerciseListItem>> = combine(
        exerciseDao.observeAllExercises(),
        exerciseGroupDao.observeAllGroups(),
    ) { exerciseRows, groupRows ->
        ExerciseListMapper()(exerciseRows, groupRows)
    }

    /**
     * The typed combine overloads accept at most five flows, so the nine sources behind
     * scheduleEvents are joined in two stages. This first stage only bundles five lists into
     * BaseScheduleData.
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

    /**
     * Joins events with clients, locations, trainers, link rows, plans and workouts into one list
     * item per event, sorted by startAt. Every lookup uses a map built once per emission. A
     * reference that finds no row yields placeholder text or is dropped rather than failing the
     * whole list.
     */
    val scheduleEvents: Flow<List<ScheduleEventListItem>> = combine(
        baseScheduleData,
        trainerDao.observeAllTrainers(),
        scheduleEventTrainerDao.observeAllScheduleEventTrainers(),
        scheduleEventClientDao.observeAllScheduleEventClients(),
        workoutPlanDao.observeAllWorkoutPlans(),
    ) { baseData, trainers, eventTrainers, eventClients, workoutPlans ->
        val clientsById = baseData.clients.associateBy { it.id }
        val locationsById = baseData.locations.associateBy { it.id }
        val trainersById = trainers.associateBy { it.id }
        val workoutPlansById = workoutPlans.associateBy { it.id }

        // groupBy keeps every link row for an event. By contrast, associateBy on workouts below
        // keeps only the last workout row for a given event id.
        val trainersByEventId = eventTrainers.groupBy { it.scheduleEventId }
        val eventClientsByEventId = eventClients.groupBy { it.scheduleEventId }

        val eventWorkoutsByEventId = baseData.eventWorkouts.associateBy { it.scheduleEventId }
        val eventWorkoutItemsByWorkoutId = baseData.eventWorkoutItems.groupBy { it.scheduleEventWorkoutId }

        baseData.events.map { event ->
            val trainerPersonName = event.trainerPersonId
                ?.let { clientsById[it]?.displayName }

            // Trainer links whose trainer row is missing are skipped. Links to trainers A and B
            // give "A, B", and an empty result falls through to the placeholder below.
            val trainerNameFromLinks = trainersByEventId[event.id]
                .orEmpty()
                .mapNotNull { link -> trainersById[link.trainerId]?.fullName }
                .joinToString(", ")

            // A linked trainer person, looked up among clients, wins over the trainer links, even
            // though the link text is computed for every event.
            val trainerName = trainerPersonName
                ?: trainerNameFromLinks.ifBlank { "Тренер не указан" }

            // Client link rows are read first and matched against the clients map; a linked id
            // with no client row is silently dropped.
            val eventClientIds = eventClientsByEventId[event.id]
                .orEmpty()
                .map { it.clientId }

            // Without linked participants the event's own client is used.
            val resolvedClients = eventClientIds
                .mapNotNull { clientsById[it] }
                .sortedBy { it.displayName }
                .ifEmpty { listOfNotNull(event.clientId?.let { clientsById[it] }) }

            // All four lists share one order, sorted by displayName, so index i describes the same
            // client in each. The item's clientId is the first of these, which is not necessarily
            // event.clientId.
            val clientIds = resolvedClients.map { it.id }
            val clientsNames = resolvedClients.map { it.displayName }
            val clientsPhones = resolvedClients.map { it.phone }
            val clientsMessageNames = resolvedClients.map { it.clientMessageName }

            // With one resolved client this is that client's message name, with several a
            // comma-separated list, and with none an empty string.
            val clientsMessageText = when {
                clientsMessageNames.isEmpty() -> ""
                clientsMessageNames.size == 1 -> clientsMessageNames.first()
                else -> clientsMessageNames.joinToString(", ")
            }

            // Follows the same rule as the message text but uses a placeholder when nobody
            // resolved. This text fills both clientName and clientSummary.
            val participantsText = when {
                clientsNames.isEmpty() -> "Участники не указаны"
                clientsNames.size == 1 -> clientsNames.first()
                else -> clientsNames.joinToString(", ")
            }

            // The resolved participant count, not the stored value, decides the displayed type.
            // For example, an event stored as "group" with two resolvable clients shows "split".
            val trainingType = deriveTrainingType(
                storedTrainingType = event.trainingType,
                participantCount = clientsNames.size,
            )

            // An event can lack a workout row until getOrCreateEventWorkout makes one. In that
            // case the item count is 0 and the title falls back to the event's own title.
            val eventWorkout = eventWorkoutsByEventId[event.id]

            // Items are ordered by sortOrder with id as tie-breaker, the same order the edit
            // methods use when they locate or renumber items.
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

            // workoutPlanTitle and locationName get placeholder text when the id is null or points
            // at no row. primaryClientPhone is empty when no client resolved.
            ScheduleEventListItem(
                id = event.id,
                clientId = clientIds.firstOrNull(),
                clientName = participantsText,
                clientIds = clientIds,
                clientNames = clientsNames,
                clientPhones = clientsPhones,
                clientSummary = participantsText,
                clientMessageNames = clientsMessageNames,
                clientMessageSummary = clientsMessageText,
                primaryClientPhone = clientsPhones.firstOrNull().orEmpty(),
                participantCount = clientsNames.size,
                workoutPlanId = event.workoutPlanId,
                workoutPlanTitle = event.workoutPlanId
                    ?.let { workoutPlansById[it]?.title }
                    ?: "Шаблон не выбран",
                eventWorkoutId = eventWorkout?.id,
                eventWorkoutTitle = eventWorkout?.title ?: event.title,
                eventWorkoutItemCount = workoutItems.size,
                eventWorkoutItems = workoutItems,
                locationId = event.locationId,
                locationName = event.locationId
                    ?.let { locationsById[it]?.name }
                    ?: "Локация не указана",
                trainerPersonId = event.trainerPersonId,
                trainerNames = trainerName,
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
     * Duty list items are rebuilt through DutyEventsLoader whenever any of the four tables emits.
     */
    val dutyEvents: Flow<List<DutyEventListItem>> = combine(
        dutyEventDao.observeAllDutyEvents(),
        clientDao.observeAllClients(),
        trainerDao.observeAllTrainers(),
        locationDao.observeAllLocations(),
    ) { dutyEvents, clients, trainers, locations ->
        DutyEventsLoader()(dutyEvents, clients, trainers, locations)
    }

    /**
     * A single-client wrapper: a null clientId becomes an empty list, so the event is stored with
     * no client links and a null clientId.
     */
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

    /**
     * Inserts the event first, because its generated id is needed by the link rows and the workout
     * row that follow. Example: clientIds [5, 5, 7] become [5, 7], so trainingType is "split", the
     * event's clientId is 5 and two link rows are written.
     */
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
        // One timestamp is shared by the event, its links and its workout, so all of them carry
        // the same createdAt.
        val now = System.currentTimeMillis()
        val normalizedClientIds = clientIds.distinct()
        val normalizedTrainingType = deriveTrainingType(
            storedTrainingType = trainingType,
            participantCount = normalizedClientIds.size
        )
        // A blank or whitespace-only title is replaced by the localized default training name.
        // That same value is reused for the workout row.
        val normalizedTitle = title.trim().ifBlank {
            repoText(R.string.schedule_training_fallback)
        }
        val normalizedShortNote = shortNote.trim()
        val normalizedNotes = notes.trim()

        // A negative price or income is stored as 0.0, and eventType is fixed to "training" for
        // every event created here.
        val event = ScheduleEventEntity(
            clientId = normalizedClientIds.firstOrNull(),
            trainerPersonId = trainerPersonId,
            workoutPlanId = workoutPlanId,
            locationId = locationId,
            startAt = startAt,
            endAt = endAt,
            title = normalizedTitle,
            shortNote = normalizedShortNote,
            notes = normalizedNotes,
            eventType = "training",
            trainingType = normalizedTrainingType,
            status = status,
            priceAmount = priceAmount.coerceAtLeast(0.0),
            incomeAmount = incomeAmount.coerceAtLeast(0.0),
            isPaid = isPaid,
            createdAt = now,
            updatedAt = now
        )

        // insertScheduleEvent returns the new row's id, which ties every following row to this
        // event.
        val eventId = scheduleEventDao.insertScheduleEvent(event)

        // An empty list writes no link rows; scheduleEvents then shows the no-participants
        // placeholder for this event.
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

        // Every event created here gets its workout row immediately, copying the normalized title,
        // notes and status. Later exercise edits therefore find an existing workout instead of
        // creating one.
        scheduleEventWorkoutDao.insertScheduleEventWorkout(
            ScheduleEventWorkoutEntity(
                scheduleEventId = eventId,
                title = normalizedTitle,
                notes = normalizedNotes,
                status = status,
                createdAt = now,
                updatedAt = now
            )
        )
    }

    /**
     * Rewrites an existing event and replaces its client links; priceAmount, incomeAmount and
     * eventType keep their stored values. A missing event id makes the call a silent no-op.
     */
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
        val existing = scheduleEventDao.getScheduleEventById(scheduleEventId) ?: return
        val now = System.currentTimeMillis()
        val distinctClientIds = clientIds.distinct()
        // The type is derived from the distinct client count with the same rule used when creating
        // events.
        val finalTrainingType = deriveTrainingType(
            storedTrainingType = trainingType,
            participantCount = distinctClientIds.size
        )
        val finalTitle = title.trim().ifBlank {
            repoText(R.string.schedule_training_fallback)
        }
        // The first distinct client becomes the primary clientId, or null when the list is empty.
        // clientGroupId is always cleared here.
        val updatedEvent = existing.copy(
            clientId = distinctClientIds.firstOrNull(),
            clientGroupId = null,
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
        // Links are replaced wholesale: every old row is deleted and one row per distinct id is
        // inserted, so a removed client leaves no stale link.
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
     * Only workoutPlanId and updatedAt change; the plan id is not checked against the plan table.
     * A missing event is ignored.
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

    /**
     * Clearing workoutPlanId leaves the plan row itself in place.
     */
    suspend fun detachWorkoutPlanFromScheduleEvent(scheduleEventId: Long) {
        val existing = scheduleEventDao.getScheduleEventById(scheduleEventId) ?: return
        scheduleEventDao.updateScheduleEvent(
            existing.copy(
                workoutPlanId = null,
                updatedAt = System.currentTimeMillis()
            )
        )
    }

    /**
     * Creates a plan only when the event exists, has no plan yet and has a client. Each failed
     * check returns false before anything is written.
     */
    suspend fun createWorkoutPlanForScheduleEvent(scheduleEventId: Long): Boolean {
        val scheduleEvent = scheduleEventDao.getScheduleEventById(scheduleEventId) ?: return false
        if (scheduleEvent.workoutPlanId != null) return false
        val participants = scheduleEventClientDao.getClientsForScheduleEvent(scheduleEventId)
        // The first link row, in the order the DAO returns them, wins over the event's own
        // clientId. With neither available the method returns false.
        val linkedClientId = participants.firstOrNull()?.clientId ?: scheduleEvent.clientId ?: return false
        val now = System.currentTimeMillis()
        val trimmedTitle = scheduleEvent.title.trim()
        val planTitle = if (trimmedTitle.isBlank()) {
            repoText(R.string.schedule_training_from_schedule_title)
        } else {
            trimmedTitle
        }
        // The description opens with a fixed localized sentence. It adds a note when there are
        // several participants, since the plan gets only one clientId, then appends the trimmed
        // short and full notes on their own lines.
        val planDescription = buildString {
            append(repoText(R.string.schedule_plan_note_created_from_training))
            if (participants.size > 1) {
                append(" ")
                append(repoText(R.string.schedule_plan_note_linked_first_participant))
            }
            if (scheduleEvent.shortNote.isNotBlank()) {
                append("\n")
                append(repoText(R.string.schedule_template_note_short_training_note, scheduleEvent.shortNote.trim()))
            }
            if (scheduleEvent.notes.isNotBlank()) {
                append("\n")
                append(repoText(R.string.schedule_template_note_training_note, scheduleEvent.notes.trim()))
            }
        }
        // The plan is dated at the event's start, and its id is written back to the event. A
        // second call for the same event therefore returns false at the workoutPlanId check.
        val workoutPlanId = workoutPlanDao.insertWorkoutPlan(
            WorkoutPlanEntity(
                clientId = linkedClientId,
                plannedAt = scheduleEvent.startAt,
                title = planTitle,
                notes = planDescription,
                status = "planned",
                createdAt = now,
                updatedAt = now
            )
        )
        scheduleEventDao.updateScheduleEvent(
            scheduleEvent.copy(
                workoutPlanId = workoutPlanId,
                updatedAt = now
            )
        )
        return true
    }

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
        // Returns false when the event, its workout row or every workout item is missing, and in
        // those cases no template or group row is written. The template name is the first
        // non-blank of the input title, the workout title, the event title and a localized
        // default.
        val event: ScheduleEventEntity = scheduleEventDao.getScheduleEventById(scheduleEventId) ?: return false
        val workout: ScheduleEventWorkoutEntity = scheduleEventWorkoutDao.getWorkoutForScheduleEvent(scheduleEventId)
            ?: return false
        // Ćwiczenia używane w treningu
        val exercises = scheduleEventWorkoutItemDao.getItemsForScheduleEventWorkout(workout.id)
            .sortedWith(compareBy<ScheduleEventWorkoutItemEntity>({ it.sortOrder }, { it.id }))
        // Items were read in sortOrder-then-id order, so template positions follow the workout's
        // visible order.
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

            // Event notes are added only when they differ from the workout notes after trimming.
            // This keeps notes copied into the workout at creation from appearing twice.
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
        // A replace id that matches no plan falls through to creating a new template, exactly as
        // if null had been passed.
        val workoutPlanId = if (existingWorkoutPlan == null) {
            workoutPlanDao.insertWorkoutPlan(
                WorkoutPlanEntity(
                    0L,
                    null,
                    templateGroupId = groupId,
                    createdAt = nowMillis,
                    title = templateName,
                    notes = note,
                    status = "planned",
                    updatedAt = nowMillis,
                    plannedAt = nowMillis
                )
            )
        } else {
            // Old items are deleted before the plan is rewritten and the new items are inserted,
            // so a replaced template ends up with only the new exercise list. Fields not named in
            // copy, such as createdAt and plannedAt, keep their stored values.
            workoutPlanItemDao.deleteItemsForWorkoutPlan(
                workoutPlanId = existingWorkoutPlan.id
            )

            // Zachowuj oryginalną datę utworzenia WzorTreningowygo
            // przy nadpisywaniu istniejącego WzorTreningowygo.
            workoutPlanDao.updateWorkoutPlan(
                existingWorkoutPlan.copy(
                    existingWorkoutPlan.id,
                    null,
                    templateGroupId = groupId,
                    title = templateName,
                    notes = note,
                    status = "planned",
                    updatedAt = nowMillis
                )
            )

            existingWorkoutPlan.id
        }
        // Template items are renumbered 0 to n-1 by position. They take the exercise id, the name
        // snapshots and the planned values only, so actual results are not carried over.
        val templateItems = exercises.mapIndexed { index, item ->
            WorkoutPlanItemEntity(
                // ID WzorTreningowygo ćwiczenia
                workoutPlanId = workoutPlanId,
                exerciseId = item.exerciseId,
                exerciseNameSnapshot = item.exerciseNameSnapshot,
                groupNameSnapshot = item.groupNameSnapshot,
                sortOrder = index,
                plannedSets = item.plannedSets,
                plannedReps = item.plannedReps,
                plannedWeight = item.plannedWeight,
                plannedUnit = item.plannedUnit,
                plannedNote = item.plannedNote,
                createdAt = nowMillis,
                updatedAt = nowMillis
            )
        }

        workoutPlanItemDao.insertWorkoutPlanItems(templateItems)

        return true
    }

    /**
     * Resolves a group in this order: an existing group by id, then an existing group by trimmed
     * name, otherwise a new group. Only that last step writes. An id that matches no group is
     * ignored and the name is used instead.
     */
    private suspend fun resolveWorkoutTemplateGroupId(
        templateGroupIdInput: Long?,
        templateGroupNameInput: String
    ): Long? {
        templateGroupIdInput?.let { id ->
            workoutTemplateGroupDao.getTemplateGroupById(id)?.let { group -> return group.id }
        }

        // A blank name falls back to the shared "Общие" group
        val normalizedName = templateGroupNameInput.trim().ifBlank { "Общие" }
        workoutTemplateGroupDao.getTemplateGroupByName(normalizedName)?.let { group ->
            return group.id
        }

        val orderedGroups = workoutTemplateGroupDao.getAllTemplateGroupsOnce()
        // Example: named groups with sortOrder 0, 1 and 4 give a new group the order 5, and with
        // no named groups the first one gets 1. "Общие" is excluded from the max because its order
        // is Int.MAX_VALUE, and adding 1 to that would overflow.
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
     * Appends a template's items to the event's workout in the order the DAO returns them. The
     * empty-template check runs before getOrCreateEventWorkout, so a failed call creates no
     * workout row.
     */
    suspend fun addTemplateExercisesToScheduleEvent(scheduleEventId: Long, workoutTemplateId: Long): Boolean {
        val event = scheduleEventDao.getScheduleEventById(scheduleEventId) ?: return false
        val templateItems = workoutPlanItemDao.getItemsForWorkoutPlan(workoutTemplateId)
        if (templateItems.isEmpty()) return false

        val now = System.currentTimeMillis()
        val workout = getOrCreateEventWorkout(event, now)
        val currentItems = scheduleEventWorkoutItemDao.getItemsForScheduleEventWorkout(workout.id)
        // startSortOrder is the current maximum, or -1 for an empty workout. With existing orders
        // 0, 1, 2 the new items get 3, 4, 5 and onward.
        val startSortOrder = (currentItems.maxOfOrNull { it.sortOrder } ?: -1)

        // Each copy starts unfinished with empty actual values, except actualUnit, which is preset
        // to the planned unit.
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
                isCompleted = false,
                createdAt = now,
                updatedAt = now
            )
        }
        scheduleEventWorkoutItemDao.insertScheduleEventWorkoutItems(newItems)
        // Bumping the workout's updatedAt records that its item list changed; the other item edits
        // below do the same.
        scheduleEventWorkoutDao.updateScheduleEventWorkout(workout.copy(updatedAt = now))
        return true
    }

    /**
     * Copies the exercises of an earlier schedule event into a target schedule event,
     * numbering them after the existing items. Logged actual values become the new planned values.
     */
    suspend fun repeatExercisesFromPreviousScheduleEvent(
        targetScheduleEventId: Long,
        sourceScheduleEventId: Long
    ): Boolean {
        // Copying an event onto itself is refused, since the items would be read from and appended
        // to the same workout.
        if (targetScheduleEventId == sourceScheduleEventId) return false

        val targetEvent = scheduleEventDao.getScheduleEventById(targetScheduleEventId) ?: return false
        val sourceWorkout = scheduleEventWorkoutDao.getWorkoutForScheduleEvent(sourceScheduleEventId)
            ?: return false
        // The source must have at least one item. The target workout is created only after this
        // check passes, so a failed call leaves the target unchanged.
        val sourceItems = scheduleEventWorkoutItemDao.getItemsForScheduleEventWorkout(sourceWorkout.id)
            .sortedWith(compareBy<ScheduleEventWorkoutItemEntity> { it.sortOrder }.thenBy { it.id })
            .takeIf { it.isNotEmpty() } ?: return false

        val now = System.currentTimeMillis()
        val targetWorkout = getOrCreateEventWorkout(targetEvent, now)

        val targetItems = scheduleEventWorkoutItemDao.getItemsForScheduleEventWorkout(targetWorkout.id)
        val nextSortOrder = (targetItems.maxOfOrNull { it.sortOrder } ?: -1) + 1

        // Example: a source item planned as 3 sets of 10 at 50.0, with only actualReps 8 logged,
        // is copied as 3 sets of 8 at 50.0. Each missing actual value falls back to its planned
        // one.
        val copiedItems = sourceItems.mapIndexed { index, sourceItem ->
            // An item counts as logged if any actual value was entered or it was completed
            val hasActual = !(sourceItem.actualSets == null &&
                sourceItem.actualReps == null &&
                sourceItem.actualWeight == null &&
                sourceItem.actualUnit.isBlank() &&
                sourceItem.actualNote.isBlank() &&
                !sourceItem.isCompleted)
            // The unit follows the same rule: a non-blank actual unit is used only when the item
            // counts as logged. The chosen unit also seeds actualUnit on the copy.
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
        scheduleEventWorkoutDao.updateScheduleEventWorkout(
            targetWorkout.copy(updatedAt = now)
        )

        return true
    }

    /**
     * Adds one catalog exercise at the end of the event's workout, creating the workout if needed.
     * Null planned numbers take the exercise defaults, and a blank unit or note takes the
     * exercise's own. scheduleEvents shows the name snapshots, so later catalog renames do not
     * change what this item displays.
     */
    suspend fun addExerciseToScheduleEvent(
        scheduleEventId: Long,
        exerciseId: Long,
        plannedSets: Int?,
        plannedReps: Int?,
        plannedWeight: Double?,
        plannedUnit: String,
        plannedNote: String,
    ): Boolean {
        val event = scheduleEventDao.getScheduleEventById(scheduleEventId) ?: return false
        val exercise = exerciseDao.getExerciseById(exerciseId) ?: return false
        // groupName is empty when the exercise has no group or its group row is missing.
        val groupName = exercise.groupId?.let { exerciseGroupDao.getGroupById(it)?.name }.orEmpty()
        val now = System.currentTimeMillis()
        val eventWorkout = getOrCreateEventWorkout(event, now)
        val currentItems = scheduleEventWorkoutItemDao.getItemsForScheduleEventWorkout(eventWorkout.id)
        // Append after the current last item; an empty workout starts at 0
        val nextOrder = (currentItems.maxOfOrNull { it.sortOrder } ?: -1) + 1

        val entity = ScheduleEventWorkoutItemEntity(
            scheduleEventWorkoutId = eventWorkout.id,
            exerciseId = exercise.id,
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
     * The last item is the one with the highest sortOrder, with ties going to the higher id.
     * Deletion goes through deleteScheduleEventWorkoutItem so the remaining items are renumbered.
     */
    suspend fun deleteLastExerciseFromScheduleEvent(scheduleEventId: Long): Boolean {
        val eventWorkout = scheduleEventWorkoutDao.getWorkoutForScheduleEvent(scheduleEventId) ?: return false
        val lastItem = scheduleEventWorkoutItemDao.getItemsForScheduleEventWorkout(eventWorkout.id)
            .maxWithOrNull(compareBy<ScheduleEventWorkoutItemEntity> { it.sortOrder }.thenBy { it.id })
            ?: return false

        return deleteScheduleEventWorkoutItem(lastItem.id)
    }

    /**
     * Returns false without deleting anything when either the item or its parent workout row is
     * missing.
     */
    suspend fun deleteScheduleEventWorkoutItem(itemId: Long): Boolean {
        val currentItem =
            scheduleEventWorkoutItemDao.getScheduleEventWorkoutItemById(itemId) ?: return false
        val currentWorkout = scheduleEventWorkoutDao.getScheduleEventWorkoutById(
            currentItem.scheduleEventWorkoutId
        ) ?: return false

        scheduleEventWorkoutItemDao.deleteScheduleEventWorkoutItemById(itemId)

        val now = System.currentTimeMillis()
        // Example: orders 0, 1, 2, 3 with 1 deleted leave 0, 2, 3, which are rewritten as 0, 1, 2.
        // Only rows whose order actually changes are updated.
        val remainingItems = scheduleEventWorkoutItemDao.getItemsForScheduleEventWorkout(
            currentItem.scheduleEventWorkoutId
        )
        // Renumber the remaining items so their sort orders stay contiguous from 0.
        remainingItems.sortedWith(
            compareBy<ScheduleEventWorkoutItemEntity>({ it.sortOrder }, { it.id })
        ).forEachIndexed { index, item ->
            if (item.sortOrder != index) {
                scheduleEventWorkoutItemDao.updateScheduleEventWorkoutItem(
                    item.copy(
                        sortOrder = index,
                        updatedAt = now
                    )
                )
            }
        }
        scheduleEventWorkoutDao.updateScheduleEventWorkout(currentWorkout.copy(updatedAt = now))
        return true
    }

    /**
     * No renumbering is needed since no items remain. The method returns false only when the event
     * has no workout row.
     */
    suspend fun clearExercisesFromScheduleEvent(scheduleEventId: Long): Boolean {
        val currentWorkout =
            scheduleEventWorkoutDao.getWorkoutForScheduleEvent(scheduleEventId) ?: return false

        scheduleEventWorkoutItemDao.deleteItemsForScheduleEventWorkout(currentWorkout.id)
        scheduleEventWorkoutDao.updateScheduleEventWorkout(
            currentWorkout.copy(
                updatedAt = System.currentTimeMillis()
            )
        )
        return true
    }

    /**
     * Inserts a copy directly below an item, taking its planned values from the arguments rather
     * than from the original. The exercise id, name snapshots and workout id come from the
     * original.
     */
    suspend fun duplicateScheduleEventWorkoutItemBelow(
        itemId: Long,
        plannedSets: Int?,
        plannedReps: Int?,
        plannedWeight: Double?,
        plannedUnit: String,
        plannedNote: String
    ): Boolean {
        val original = scheduleEventWorkoutItemDao.getScheduleEventWorkoutItemById(itemId) ?: return false

        val items = scheduleEventWorkoutItemDao
            .getItemsForScheduleEventWorkout(original.scheduleEventWorkoutId)
            .sortedWith(compareBy({ it.sortOrder }, { it.id }))

        // The item's position is found in its workout's sorted list; an item missing from that
        // list returns false before any write.
        val index = items.indexOfFirst { it.id == itemId }
        if (index < 0) return false

        val now = System.currentTimeMillis()

        // Negative numbers are clamped to 0 and nulls stay null. A blank unit falls back to the
        // original's planned unit, then to "kg".
        val safeSets = plannedSets?.coerceAtLeast(0)
        val safeReps = plannedReps?.coerceAtLeast(0)
        val safeWeight = plannedWeight?.coerceAtLeast(0.0)
        val safeUnit = plannedUnit.trim().ifBlank { original.plannedUnit.ifBlank { "kg" } }

        // Insert new item after the original by shifting later sort orders first.
        items.forEachIndexed { i, it ->
            val newSort = if (i <= index) i else i + 1
            // Example: with orders 0, 1, 2, duplicating index 1 moves the third item to 3 and the
            // copy takes 2. Items at or before the original are also set to their index, which
            // closes any gaps.
            if (it.sortOrder != newSort) {
                scheduleEventWorkoutItemDao.updateScheduleEventWorkoutItem(
                    it.copy(sortOrder = newSort, updatedAt = now)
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
                createdAt = now,
                updatedAt = now
            )
        )

        // Touch the parent workout's update time.
        scheduleEventWorkoutDao.getScheduleEventWorkoutById(original.scheduleEventWorkoutId)?.let {
            // The parent lookup runs after all item writes, so a missing workout only skips this
            // timestamp update.
            scheduleEventWorkoutDao.updateScheduleEventWorkout(it.copy(updatedAt = now))
        }

        return true
    }

    /**
     * Swaps an item with its neighbour in display order. Moving the first item up or the last item
     * down returns false.
     */
    suspend fun moveScheduleEventWorkoutItem(itemId: Long, moveUp: Boolean): Boolean {
        val target = scheduleEventWorkoutItemDao.getScheduleEventWorkoutItemById(itemId)
            ?: return false
        val sortedItems = scheduleEventWorkoutItemDao
            .getItemsForScheduleEventWorkout(target.scheduleEventWorkoutId)
            .sortedWith(compareBy(ScheduleEventWorkoutItemEntity::sortOrder, ScheduleEventWorkoutItemEntity::id))
        val index = sortedItems.indexOfFirst { it.id == itemId }
        if (index < 0) return false
        val targetIndex = if (moveUp) index - 1 else index + 1
        if (targetIndex !in sortedItems.indices) return false

        // Example: A, B, C at orders 0, 1, 2 with C moved up give A, C, B, so C is written with 1
        // and B with 2.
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

    /**
     * Rewrites only the planned fields, keeping actual values and completion. A blank note is
     * stored blank, while a blank unit keeps the stored planned unit or becomes "kg".
     */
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

    /**
     * Records results for one item; negative numbers are clamped to 0 and isCompleted is stored
     * exactly as given.
     */
    suspend fun updateScheduleEventWorkoutItemActual(
        itemId: Long,
        actualSets: Int?,
        actualReps: Int?,
        actualWeight: Double?,
        actualUnit: String,
        actualNote: String,
        isCompleted: Boolean,
    ): Boolean {
        val item = scheduleEventWorkoutItemDao.getScheduleEventWorkoutItemById(itemId) ?: return false
        val now = System.currentTimeMillis()
        scheduleEventWorkoutItemDao.updateScheduleEventWorkoutItem(
            item.copy(
                actualSets = actualSets?.coerceAtLeast(0),
                actualReps = actualReps?.coerceAtLeast(0),
                actualWeight = actualWeight?.coerceAtLeast(0.0),
                // A blank unit falls back to the stored actual unit, then the planned unit, then "kg".
                actualUnit = actualUnit.trim().ifBlank { item.actualUnit.ifBlank { item.plannedUnit.ifBlank { "kg" } } },
                actualNote = actualNote.trim(),
                isCompleted = isCompleted,
                updatedAt = now,
            )
        )

        // Refreshes the parent's timestamp, skipped when the workout row is missing.
        val workoutEntry = scheduleEventWorkoutDao.getScheduleEventWorkoutById(item.scheduleEventWorkoutId)
        if (workoutEntry != null) {
            scheduleEventWorkoutDao.updateScheduleEventWorkout(workoutEntry.copy(updatedAt = now))
        }
        return true
    }

    /**
     * Delegates to a DAO query bounded by dayStart and dayEnd and returns its Int result. now is
     * passed for both of the DAO's trailing time arguments, and callers may supply a fixed value
     * instead of the clock.
     */
    suspend fun autoCompleteExpiredConfirmedTrainingsForDay(dayStart: Long, dayEnd: Long, now: Long = System.currentTimeMillis()): Int {
        return scheduleEventDao.autoCompleteExpiredConfirmedTrainingsForDay(
            dayStart,
            dayEnd,
            now,
            now,
        )
    }

    /**
     * Works like the day variant but with no day bounds, passing now for both time arguments.
     */
    suspend fun autoCompleteExpiredConfirmedTrainingsBefore(now: Long = System.currentTimeMillis()): Int {
        return scheduleEventDao.autoCompleteExpiredConfirmedTrainingsBefore(
            now,
            now,
        )
    }

    /**
     * Only the event row changes; the status copied into the workout row at creation is left as it
     * was. A missing id is ignored.
     */
    suspend fun updateScheduleEventStatus(scheduleEventId: Long, status: String) {
        val event = scheduleEventDao.getScheduleEventById(scheduleEventId) ?: return
        scheduleEventDao.updateScheduleEvent(
            event.copy(
                status = status,
                updatedAt = System.currentTimeMillis(),
            )
        )
    }

    /**
     * Sets only isPaid and updatedAt; a missing event is ignored.
     */
    suspend fun updateScheduleEventPayment(scheduleEventId: Long, isPaid: Boolean) {
        val event = scheduleEventDao.getScheduleEventById(scheduleEventId) ?: return
        scheduleEventDao.updateScheduleEvent(
            event.copy(
                isPaid = isPaid,
                updatedAt = System.currentTimeMillis(),
            )
        )
    }

    /**
     * Negative amounts are stored as 0.0, the same rule used when events are created.
     */
    suspend fun updateScheduleEventFinance(
        scheduleEventId: Long,
        priceAmount: Double,
        incomeAmount: Double,
    ) {
        val event = scheduleEventDao.getScheduleEventById(scheduleEventId) ?: return
        scheduleEventDao.updateScheduleEvent(
            event.copy(
                priceAmount = priceAmount.coerceAtLeast(0.0),
                incomeAmount = incomeAmount.coerceAtLeast(0.0),
                updatedAt = System.currentTimeMillis(),
            )
        )
    }

    /**
     * Removes rows that refer to the workout or the event before the event itself: items before
     * their workout, then client and trainer links, then the event. Each step runs even when an
     * earlier one found nothing.
     */
    suspend fun deleteScheduleEvent(scheduleEventId: Long) {
        val workout = scheduleEventWorkoutDao.getWorkoutForScheduleEvent(scheduleEventId)
        if (workout != null) {
            scheduleEventWorkoutItemDao.deleteItemsForScheduleEventWorkout(workout.id)
            scheduleEventWorkoutDao.deleteWorkoutForScheduleEvent(scheduleEventId)
        }

        scheduleEventClientDao.deleteClientsForScheduleEvent(scheduleEventId)
        scheduleEventTrainerDao.deleteTrainersForScheduleEvent(scheduleEventId)
        scheduleEventDao.deleteScheduleEventById(scheduleEventId)
    }

    /**
     * Duty events are stored with trainerId null and the trainer given as trainerPersonId, so
     * DutyEventsLoader resolves their name through the clients list.
     */
    suspend fun addDutyEvent(
        trainerPersonId: Long,
        locationId: Long,
        startAt: Long,
        endAt: Long,
        notes: String,
        status: String,
        incomeAmount: Double = 0.0
    ) {
        val now = System.currentTimeMillis()
        dutyEventDao.insertDutyEvent(
            DutyEventEntity(
                trainerId = null,
                trainerPersonId = trainerPersonId,
                locationId = locationId,
                startAt = startAt,
                endAt = endAt,
                notes = notes.trim(),
                status = status,
                incomeAmount = incomeAmount.coerceAtLeast(0.0),
                createdAt = now,
                updatedAt = now
            )
        )
    }

    suspend fun updateDutyEvent(
        dutyEventId: Long,
        trainerPersonId: Long,
        locationId: Long,
        startAt: Long,
        endAt: Long,
        notes: String,
        status: String,
        incomeAmount: Double = 0.0
    ) {
        // An update also clears trainerId, so a row that named a trainer record switches to the
        // person id given here. A missing duty event is ignored.
        val existing = dutyEventDao.getDutyEventById(dutyEventId) ?: return
        val now = System.currentTimeMillis()
        dutyEventDao.updateDutyEvent(
            existing.copy(
                trainerId = null,
                trainerPersonId = trainerPersonId,
                locationId = locationId,
                startAt = startAt,
                endAt = endAt,
                notes = notes.trim(),
                status = status,
                incomeAmount = incomeAmount.coerceAtLeast(0.0),
                updatedAt = now
            )
        )
    }

    /**
     * Returns the event's workout row, inserting one built from the event's title, notes and
     * status when none exists. The returned copy carries the id from the insert, so callers can
     * attach items to it at once.
     */
    private suspend fun getOrCreateEventWorkout(
        event: ScheduleEventEntity,
        now: Long
    ): ScheduleEventWorkoutEntity {
        scheduleEventWorkoutDao.getWorkoutForScheduleEvent(event.id)?.let { return it }

        // A blank event title falls back to the localized default training name
        val workout = ScheduleEventWorkoutEntity(
            scheduleEventId = event.id,
            title = event.title.trim().ifBlank { repoText(R.string.schedule_training_fallback) },
            notes = event.notes.trim(),
            status = event.status,
            createdAt = now,
            updatedAt = now
        )
        val id = scheduleEventWorkoutDao.insertScheduleEventWorkout(workout)
        return workout.copy(id = id)
    }

    /**
     * Participant count overrides the stored type: 1 gives "personal", 2 "split", 3 or more
     * "group". Zero or a negative count keeps storedTrainingType.
     */
    private fun deriveTrainingType(storedTrainingType: String, participantCount: Int): String =
        when {
            participantCount == 1 -> "personal"
            participantCount == 2 -> "split"
            participantCount >= 3 -> "group"
            else -> storedTrainingType
        }

    /**
     * Holds the five first-stage lists that scheduleEvents joins with the remaining sources.
     */
    data class BaseScheduleData(
        val events: List<ScheduleEventEntity>,
        val clients: List<ClientEntity>,
        val locations: List<LocationEntity>,
        val eventWorkouts: List<ScheduleEventWorkoutEntity>,
        val eventWorkoutItems: List<ScheduleEventWorkoutItemEntity>
    )

    /**
     * Reads the language mode on every call, defaulting to "system", so a changed setting affects
     * the next string without recreating the repository.
     */
    private fun repoContext(): Context {
        val languageMode = appContext.getSharedPreferences("fittrainer_settings", Context.MODE_PRIVATE)
            .getString("app_language_mode", "system")
        return AppLanguage.localizedContext(appContext, languageMode)
    }

    /**
     * Formats with args only when some are given; otherwise the plain resource string is returned.
     */
    private fun repoText(@StringRes resId: Int, vararg args: Any): String =
        repoContext().let { context ->
            if (args.isEmpty()) context.getString(resId) else context.getString(resId, *args)
        }
}
