package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.dao.ScheduleEventDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventWorkoutDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventWorkoutItemDao

class ScheduleRepository(
    private val scheduleEventDao: ScheduleEventDao,
    private val scheduleEventWorkoutDao: ScheduleEventWorkoutDao,
    private val scheduleEventWorkoutItemDao: ScheduleEventWorkoutItemDao,
) {
    suspend fun updateScheduleEventWorkoutItemActual(
        itemId: Long,
        actualSets: Int?,
        actualReps: Int?,
        actualWeight: Double?,
        actualUnit: String,
        actualNote: String,
        isCompleted: Boolean,
    ): Boolean {
        // An unknown item id returns false and writes nothing.
        val item = scheduleEventWorkoutItemDao.getScheduleEventWorkoutItemById(itemId) ?: return false
        val now = System.currentTimeMillis()
        // Negative counts and weight clamp to zero, e.g. -3 reps becomes 0. A null value stays
        // null rather than turning into zero.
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

        // Touch the parent workout with the same timestamp so it reflects the item edit. If the
        // parent row is gone, the item update still stands and true is returned.
        val workoutEntry = scheduleEventWorkoutDao.getScheduleEventWorkoutById(item.scheduleEventWorkoutId)
        if (workoutEntry != null) {
            scheduleEventWorkoutDao.updateScheduleEventWorkout(workoutEntry.copy(updatedAt = now))
        }
        return true
    }

    suspend fun autoCompleteExpiredConfirmedTrainingsForDay(dayStart: Long, dayEnd: Long, now: Long = System.currentTimeMillis()): Int {
        // The same now fills both time arguments, so both use one instant.
        return scheduleEventDao.autoCompleteExpiredConfirmedTrainingsForDay(
            dayStart,
            dayEnd,
            now,
            now,
        )
    }

    suspend fun autoCompleteExpiredConfirmedTrainingsBefore(now: Long = System.currentTimeMillis()): Int {
        return scheduleEventDao.autoCompleteExpiredConfirmedTrainingsBefore(
            now,
            now,
        )
    }

    suspend fun updateScheduleEventStatus(scheduleEventId: Long, status: String) {
        // A missing event makes this a no-op. The status string is stored exactly as given.
        val event = scheduleEventDao.getScheduleEventById(scheduleEventId) ?: return
        scheduleEventDao.updateScheduleEvent(
            event.copy(
                status = status,
                updatedAt = System.currentTimeMillis(),
            )
        )
    }

    suspend fun updateScheduleEventPayment(scheduleEventId: Long, isPaid: Boolean) {
        val event = scheduleEventDao.getScheduleEventById(scheduleEventId) ?: return
        scheduleEventDao.updateScheduleEvent(
            event.copy(
                isPaid = isPaid,
                updatedAt = System.currentTimeMillis(),
            )
        )
    }

    suspend fun updateScheduleEventFinance(
        scheduleEventId: Long,
        priceAmount: Double,
        incomeAmount: Double,
    ) {
        val event = scheduleEventDao.getScheduleEventById(scheduleEventId) ?: return
        // A negative price or income is stored as 0.0, e.g. -50.0 becomes 0.0. An unknown event id
        // is silently ignored.
        scheduleEventDao.updateScheduleEvent(
            event.copy(
                priceAmount = priceAmount.coerceAtLeast(0.0),
                incomeAmount = incomeAmount.coerceAtLeast(0.0),
                updatedAt = System.currentTimeMillis(),
            )
        )
    }
}
