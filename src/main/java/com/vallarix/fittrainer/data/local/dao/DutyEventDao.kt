/*
 * Room data access for duty_events. Events are found by time window, by location, by the trainerId
 * column on the event row itself, or through the duty_event_trainers link table joined on
 * dutyEventId. Each list query returns a Flow that emits again when its tables change.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.vallarix.fittrainer.data.local.entity.DutyEventEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface DutyEventDao {

    @Insert
    suspend fun insertDutyEvent(
        event: DutyEventEntity
    ): Long

    @Insert
    suspend fun insertDutyEvents(
        events: List<DutyEventEntity>
    )

    @Update
    suspend fun updateDutyEvent(
        event: DutyEventEntity
    )

    @Query("SELECT * FROM duty_events WHERE dutyEventId = :dutyEventId")
    suspend fun getDutyEventById(
        dutyEventId: Long
    ): DutyEventEntity?

    @Query("SELECT * FROM duty_events ORDER BY startsAt DESC")
    fun observeAllDutyEvents(): Flow<List<DutyEventEntity>>

    /**
     * The window is half-open. With fromTime at midnight and toTime at the next midnight, an event
     * starting exactly at the next midnight belongs to the following window, so adjacent windows
     * never both list it.
     */
    @Query("SELECT * FROM duty_events WHERE startsAt >= :fromTime AND startsAt < :toTime ORDER BY startsAt")
    fun observeDutyEventsBetween(
        fromTime: Long,
        toTime: Long
    ): Flow<List<DutyEventEntity>>

    /**
     * DISTINCT keeps one copy of an event even when several link rows tie it to the same trainer.
     */
    @Query(
        """
        SELECT DISTINCT duty_events.*
        FROM duty_events
        INNER JOIN duty_event_trainers
            ON duty_event_trainers.dutyEventId = duty_events.dutyEventId
        WHERE duty_event_trainers.trainerId = :trainerPersonId
        ORDER BY duty_events.startsAt DESC
        """
    )
    fun observeDutyEventsForTrainerPerson(
        trainerPersonId: Long
    ): Flow<List<DutyEventEntity>>

    @Query(
        "SELECT * FROM duty_events WHERE trainerId = :trainerId ORDER BY startsAt DESC"
    )
    fun observeLegacyDutyEventsForTrainer(
        trainerId: Long
    ): Flow<List<DutyEventEntity>>

    @Query(
        "SELECT * FROM duty_events WHERE locationId = :locationId ORDER BY startsAt DESC"
    )
    fun observeDutyEventsForLocation(
        locationId: Long
    ): Flow<List<DutyEventEntity>>

    @Query("DELETE FROM duty_events")
    suspend fun deleteAllDutyEvents()

    @Query("DELETE FROM duty_events WHERE dutyEventId = :dutyEventId")
    suspend fun deleteDutyEventById(
        dutyEventId: Long
    )
}
