/*
 * Room data access for schedule_event_workouts, where an event's workout is read as its newest row
 * by createdAt. Both the suspend read and the Flow pick that row with LIMIT 1, while
 * deleteWorkoutForScheduleEvent removes every row of the event.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ScheduleEventWorkoutDao {

    @Insert
    suspend fun insertScheduleEventWorkout(
        workout: ScheduleEventWorkoutEntity
    ): Long

    @Insert
    suspend fun insertScheduleEventWorkouts(
        workouts: List<ScheduleEventWorkoutEntity>
    )

    @Update
    suspend fun updateScheduleEventWorkout(
        workout: ScheduleEventWorkoutEntity
    )

    @Query(
        "SELECT * FROM schedule_event_workouts " +
        "WHERE id = :scheduleEventWorkoutId"
    )
    suspend fun getScheduleEventWorkoutById(
        scheduleEventWorkoutId: Long
    ): ScheduleEventWorkoutEntity?

    @Query(
        "SELECT * FROM schedule_event_workouts " +
        "WHERE scheduleEventId = :scheduleEventId " +
        "ORDER BY createdAt DESC LIMIT 1"
    )
    /**
     * Returns null when the event has no workout rows. When several exist, the older ones are
     * skipped.
     */
    suspend fun getWorkoutForScheduleEvent(
        scheduleEventId: Long
    ): ScheduleEventWorkoutEntity?

    @Query(
        "SELECT * FROM schedule_event_workouts " +
        "WHERE scheduleEventId = :scheduleEventId " +
        "ORDER BY createdAt DESC LIMIT 1"
    )
    /**
     * Emits null while the event has no workout, and emits again when the table changes.
     */
    fun observeWorkoutForScheduleEvent(
        scheduleEventId: Long
    ): Flow<ScheduleEventWorkoutEntity?>

    @Query("SELECT * FROM schedule_event_workouts")
    fun observeAllScheduleEventWorkouts(): Flow<List<ScheduleEventWorkoutEntity>>

    @Query("DELETE FROM schedule_event_workouts")
    suspend fun deleteAllScheduleEventWorkouts()

    @Query(
        "DELETE FROM schedule_event_workouts " +
        "WHERE scheduleEventId = :scheduleEventId"
    )
    /**
     * Deletes all rows of the event, not only the newest one that the getters return.
     */
    suspend fun deleteWorkoutForScheduleEvent(
        scheduleEventId: Long
    )
}
