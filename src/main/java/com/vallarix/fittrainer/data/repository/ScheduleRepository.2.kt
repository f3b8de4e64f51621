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
import com.vallarix.fittrainer.data.local.entity.TrainerEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanItemEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutTemplateGroupEntity
import com.vallarix.fittrainer.domain.model.DutyEventListItem
import com.vallarix.fittrainer.domain.model.ExerciseListItem
import com.vallarix.fittrainer.domain.model.ScheduleEventListItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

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

    val clients: Flow<List<ClientEntity>> = clientDao.getClientPersons()

    /**
     * Trainer persons are ClientEntity rows from the client table, so selected participants can
     * mix both lists.
     */
    val trainerPersons: Flow<List<ClientEntity>> = clientDao.getTrainerPersons()

    val trainers: Flow<List<TrainerEntity>> = trainerDao.getTrainers()

    val locations: Flow<List<LocationEntity>> = locationDao.getLocations()

    val workoutPlans: Flow<List<WorkoutPlanEntity>> = workoutPlanDao.getAllPlans()

    val workoutPlanItems: Flow<List<WorkoutPlanItemEntity>> = workoutPlanItemDao.getAllItems()

    val workoutTemplateGroups: Flow<List<WorkoutTemplateGroupEntity>> =
        workoutTemplateGroupDao.getAllGroups()

    // Exercise names are localized according to the language mode stored in the app settings.
    val exercises: Flow<List<ExerciseListItem>> = with(appContext) {
        // The language mode is read only once, when the repository is built. Later changes to the
        // setting do not reach this flow, because it re-emits only when the exercise table
        // changes.
        val prefs = getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE)
        val languageMode = AppLanguageMode.fromPrefsValue(prefs.getString(KEY_APP_LANGUAGE_MODE, null))
        exerciseDao
            .getAllExercises()
            .map { entities -> entities.map { it.toListItem(languageMode) } }
    }

    /**
     * combine emits nothing until all four flows have emitted at least once. After that, a change
     * to any one of them rebuilds the whole snapshot.
     */
    val baseScheduleData: Flow<BaseScheduleData> = combine(
        clients,
        trainerPersons,
        trainers,
        locations,
    ) { clientEntities, trainerPersonEntities, trainerEntities, locationEntities ->
        BaseScheduleData(
            clients = clientEntities,
            trainerPersons = trainerPersonEntities,
            trainers = trainerEntities,
            locations = locationEntities,
        )
    }

    /**
     * This emits again whenever any of the four sources changes. Each event scans the relation and
     * lookup lists, so the cost grows with events times relations.
     */
    val scheduleEvents: Flow<List<ScheduleEventListItem>> = combine(
        scheduleEventDao.getAllScheduleEvents(),
        scheduleEventClientDao.getAllRelations(),
        scheduleEventTrainerDao.getAllRelations(),
        baseScheduleData,
    ) { events, eventClients, eventTrainers, base ->
        events.map { event ->
            val location = base.locations.find { it.id == event.locationId }
            val clientRelations = eventClients.filter { it.scheduleEventId == event.id }
            // mapNotNull drops relations whose participant is not in either list, so a deleted
            // person leaves no placeholder name.
            val selectedClients = clientRelations.mapNotNull { rel ->
                when (rel.kind) {
                    // The relation kind decides which list to search. Any other kind, including an
                    // unrecognised one, is looked up among clients.
                    SCHEDULE_EVENT_PARTICIPANT_TRAINER_PERSON -> base.trainerPersons.find { it.id == rel.participantId }
                    else -> base.clients.find { it.id == rel.participantId }
                }
            }
            // Names keep the order of the relation rows. Trainers that no longer exist are skipped
            // rather than shown as blanks.
            val trainerNames = eventTrainers
                .filter { it.scheduleEventId == event.id }
                .mapNotNull { rel -> base.trainers.find { it.id == rel.trainerId }?.name }
            // locationName is null when the event's locationId matches no stored location.
            ScheduleEventListItem(
                id = event.id,
                startDateTimeMillis = event.startDateTimeMillis,
                durationMinutes = event.durationMinutes,
                locationTimeZoneId = event.locationTimeZoneId,
                locationName = location?.name,
                clientNames = buildScheduleEventClientNamesForDisplay(selectedClients),
                trainerNames = trainerNames,
            )
        }
    }

    /**
     * trainerName is null when trainerId matches no trainer. The id itself is still passed
     * through.
     */
    val dutyEvents: Flow<List<DutyEventListItem>> = combine(
        dutyEventDao.getAllDutyEvents(),
        baseScheduleData,
    ) { events, base ->
        events.map { event ->
            DutyEventListItem(
                id = event.id,
                type = event.type,
                startDateTimeMillis = event.startDateTimeMillis,
                durationMinutes = event.durationMinutes,
                locationTimeZoneId = event.locationTimeZoneId,
                titleText = event.titleText,
                trainerId = event.trainerId,
                trainerName = base.trainers.find { it.id == event.trainerId }?.name,
            )
        }
    }

}
