/*
 * Room data access for schedule_event_trainers, the link rows pairing a schedule event with a
 * trainer. It offers inserts, a Flow for one event, a Flow for the whole table, and deletes per
 * pair, per event or for all rows.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.vallarix.fittrainer.data.local.entity.ScheduleEventTrainerEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ScheduleEventTrainerDao {

    @Insert
    suspend fun insertScheduleEventTrainer(
        link: ScheduleEventTrainerEntity
    ): Long

    /**
     * Inserts the whole list in one call. With the default abort strategy, a conflicting row makes
     * the call throw.
     */
    @Insert
    suspend fun insertScheduleEventTrainers(
        links: List<ScheduleEventTrainerEntity>
    )

    /**
     * Trainers are ordered by trainerId, so the order is stable.
     */
    @Query(
        "SELECT * FROM schedule_event_trainers " +
        "WHERE scheduleEventId = :scheduleEventId ORDER BY trainerId"
    )
    fun observeTrainersForScheduleEvent(
        scheduleEventId: Long
    ): Flow<List<ScheduleEventTrainerEntity>>

    @Query("SELECT * FROM schedule_event_trainers")
    fun observeAllScheduleEventTrainers(): Flow<List<ScheduleEventTrainerEntity>>

    @Query(
        "DELETE FROM schedule_event_trainers " +
        "WHERE scheduleEventId = :scheduleEventId AND trainerId = :trainerId"
    )
    /**
     * Removes one trainer from one event, and the event's other trainer links stay.
     */
    suspend fun deleteTrainerFromScheduleEvent(scheduleEventId: Long, trainerId: Long)

    @Query(
        "DELETE FROM schedule_event_trainers WHERE scheduleEventId = :scheduleEventId"
    )
    suspend fun deleteTrainersForScheduleEvent(scheduleEventId: Long)

    @Query("DELETE FROM schedule_event_trainers")
    suspend fun deleteAllScheduleEventTrainers()
}
