package com.vallarix.fittrainer.data.repository

import android.content.Context
import androidx.annotation.StringRes
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.data.local.dao.DutyEventDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventClientDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventTrainerDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventWorkoutDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventWorkoutItemDao
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.data.local.entity.DutyEventEntity
import com.vallarix.fittrainer.data.local.entity.LocationEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutItemEntity
import com.vallarix.fittrainer.i18n.AppLanguage
import kotlinx.coroutines.flow.Flow

class ScheduleRepository(
    private val appContext: Context,
    private val scheduleEventDao: ScheduleEventDao,
    private val scheduleEventClientDao: ScheduleEventClientDao,
    private val scheduleEventTrainerDao: ScheduleEventTrainerDao,
    private val dutyEventDao: DutyEventDao,
    private val scheduleEventWorkoutDao: ScheduleEventWorkoutDao,
    private val scheduleEventWorkoutItemDao: ScheduleEventWorkoutItemDao,
    val clients: Flow<List<ClientEntity>>,
    val locations: Flow<List<LocationEntity>>
) {
    /**
     * Child rows go first and the event row last. Items are found only through the workout's id,
     * so they are removed while that workout row still exists. With no workout, only the clients,
     * trainers and event are deleted.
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
        // trainerId is always null on insert. Income is clamped at zero, so -50.0 is stored as
        // 0.0, and notes are stored trimmed.
        dutyEventDao.insertDutyEvent(
            DutyEventEntity(
                trainerId = null,
                trainerPersonId = trainerPersonId,
                locationId = locationId,
                startTime = startAt,
                endTime = endAt,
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
        // An unknown id is silently ignored; nothing is inserted in its place.
        val existing = dutyEventDao.getDutyEventById(dutyEventId) ?: return
        val now = System.currentTimeMillis()
        // copy keeps the existing createdAt; only updatedAt moves. trainerId is cleared here too,
        // so trainerPersonId is the one trainer link kept.
        dutyEventDao.updateDutyEvent(
            existing.copy(
                trainerId = null,
                trainerPersonId = trainerPersonId,
                locationId = locationId,
                startTime = startAt,
                endTime = endAt,
                notes = notes.trim(),
                status = status,
                incomeAmount = incomeAmount.coerceAtLeast(0.0),
                updatedAt = now
            )
        )
    }

    private suspend fun getOrCreateEventWorkout(
        event: ScheduleEventEntity,
        now: Long
    ): ScheduleEventWorkoutEntity {
        // An existing workout is returned unchanged, not refreshed from the event's current title,
        // notes or status.
        scheduleEventWorkoutDao.getWorkoutForScheduleEvent(event.id)?.let { return it }

        // A blank event title falls back to the localized default training name
        val workout = ScheduleEventWorkoutEntity(
            scheduleEventId = event.id,
            name = event.title.trim().ifBlank { repoText(R.string.schedule_training_fallback) },
            notes = event.notes.trim(),
            status = event.status,
            createdAt = now,
            updatedAt = now
        )
        val id = scheduleEventWorkoutDao.insertScheduleEventWorkout(workout)
        // The generated id comes back from the insert, so it is copied into the returned entity.
        return workout.copy(id = id)
    }

    /**
     * Participant count overrides the stored type: 1 gives "personal", 2 "split", 3 or more
     * "group". Zero or a negative count keeps storedType.
     */
    private fun deriveTrainingType(storedType: String, participantCount: Int): String =
        when {
            participantCount == 1 -> "personal"
            participantCount == 2 -> "split"
            participantCount >= 3 -> "group"
            else -> storedType
        }

    private data class BaseScheduleData(
        val events: List<ScheduleEventEntity>,
        val clients: List<ClientEntity>,
        val locations: List<LocationEntity>,
        val eventWorkouts: List<ScheduleEventWorkoutEntity>,
        val eventWorkoutItems: List<ScheduleEventWorkoutItemEntity>
    )

    /**
     * The language setting is read on every call, defaulting to "system", so repository strings
     * follow a change without a restart.
     */
    private fun repoContext(): Context {
        val languageMode = appContext.getSharedPreferences("fittrainer_settings", Context.MODE_PRIVATE)
            .getString("app_language_mode", "system")
        return AppLanguage.localizedContext(appContext, languageMode)
    }

    /**
     * Format arguments are applied only when given.
     */
    private fun repoText(@StringRes resId: Int, vararg args: Any): String =
        repoContext().let { context ->
            if (args.isEmpty()) context.getString(resId) else context.getString(resId, *args)
        }

    companion object
}
