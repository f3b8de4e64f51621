/*
 * Room data access for schedule_events. Reads go by id, by time window, by workout plan, or by
 * client through a join with schedule_event_clients. Writes include whole-entity updates, a status
 * update for a whole plan, and two auto-completion updates. These move past trainings from
 * 'scheduled' to 'completed' and return how many rows changed.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.vallarix.fittrainer.data.local.entity.ScheduleEventEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ScheduleEventDao {

    @Insert
    suspend fun insertScheduleEvent(
        event: ScheduleEventEntity
    ): Long

    @Insert
    suspend fun insertScheduleEvents(
        events: List<ScheduleEventEntity>
    )

    @Update
    suspend fun updateScheduleEvent(
        event: ScheduleEventEntity
    )

    @Query("SELECT * FROM schedule_events WHERE scheduleEventId = :scheduleEventId")
    suspend fun getScheduleEventById(
        scheduleEventId: Long
    ): ScheduleEventEntity?

    @Query("SELECT * FROM schedule_events ORDER BY startsAt DESC")
    fun observeAllScheduleEvents(): Flow<List<ScheduleEventEntity>>

    /**
     * The window is half-open, so an event starting exactly at toTime falls into the next window,
     * not this one.
     */
    @Query("SELECT * FROM schedule_events WHERE startsAt >= :fromTime AND startsAt < :toTime ORDER BY startsAt")
    fun observeScheduleEventsBetween(
        fromTime: Long,
        toTime: Long
    ): Flow<List<ScheduleEventEntity>>

    @Query(
        "SELECT * FROM schedule_events WHERE workoutPlanId = :workoutPlanId"
    )
    suspend fun getScheduleEventsByWorkoutPlanId(
        workoutPlanId: Long
    ): List<ScheduleEventEntity>

    /**
     * DISTINCT collapses duplicate link rows, so each event appears once for the client.
     */
    @Query(
        """
        SELECT DISTINCT schedule_events.*
        FROM schedule_events
        INNER JOIN schedule_event_clients
            ON schedule_event_clients.scheduleEventId = schedule_events.scheduleEventId
        WHERE schedule_event_clients.clientId = :clientId
        ORDER BY schedule_events.startsAt DESC
        """
    )
    fun observeScheduleEventsForClient(
        clientId: Long
    ): Flow<List<ScheduleEventEntity>>

    // Bulk-update every schedule event linked to a workout plan.
    @Query(
        "UPDATE schedule_events SET status = :status, updatedAt = :updatedAt " +
        "WHERE workoutPlanId = :workoutPlanId"
    )
    /**
     * There is no deletedAt or status filter, so every event of the plan is overwritten, whatever
     * its current status.
     */
    suspend fun updateStatusForWorkoutPlan(
        workoutPlanId: Long,
        status: String,
        updatedAt: Long
    )

    @Query(
        "UPDATE schedule_events SET status = 'completed', updatedAt = :updatedAt " +
        "WHERE status = 'scheduled' " +
        "AND deletedAt IS NULL " +
        "AND eventType IN ('trainingWithClient', 'groupTraining') " +
        "AND endsAt IS NOT NULL " +
        "AND endsAt < :now"
    )
    /**
     * Returns the number of updated rows. For example, a 'trainingWithClient' event ending at
     * 10:00 is completed when now is 10:05, but not when now is exactly 10:00. An event with a
     * NULL endsAt is never touched.
     */
    suspend fun autoCompleteExpiredConfirmedTrainingsBefore(
        now: Long,
        updatedAt: Long
    ): Int

    @Query(
        "UPDATE schedule_events SET status = 'completed', updatedAt = :updatedAt " +
        "WHERE status = 'scheduled' " +
        "AND deletedAt IS NULL " +
        "AND eventType IN ('trainingWithClient', 'groupTraining') " +
        "AND endsAt IS NOT NULL " +
        "AND startsAt >= :dayStart " +
        "AND startsAt < :dayEnd " +
        "AND endsAt < :now"
    )
    /**
     * Applies the same rule only to events starting in [dayStart, dayEnd). An event that began
     * before dayStart stays scheduled here, even if it ended before now.
     */
    suspend fun autoCompleteExpiredConfirmedTrainingsForDay(
        dayStart: Long,
        dayEnd: Long,
        now: Long,
        updatedAt: Long
    ): Int

    @Query("DELETE FROM schedule_events")
    suspend fun deleteAllScheduleEvents()

    @Query("DELETE FROM schedule_events WHERE scheduleEventId = :scheduleEventId")
    suspend fun deleteScheduleEventById(
        scheduleEventId: Long
    )
}
