/*
 * Room data access for schedule_event_clients, the link rows pairing a schedule event with a
 * client. The same query, ordered by clientId, is offered as a one-shot suspend read and as a
 * Flow. Links can be removed per pair, per event or for the whole table.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.vallarix.fittrainer.data.local.entity.ScheduleEventClientEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ScheduleEventClientDao {

    @Insert
    suspend fun insertScheduleEventClient(
        link: ScheduleEventClientEntity
    ): Long

    @Insert
    suspend fun insertScheduleEventClients(
        links: List<ScheduleEventClientEntity>
    )

    @Query(
        "SELECT * FROM schedule_event_clients " +
        "WHERE scheduleEventId = :scheduleEventId ORDER BY clientId"
    )
    suspend fun getClientsForScheduleEvent(
        scheduleEventId: Long
    ): List<ScheduleEventClientEntity>

    @Query(
        "SELECT * FROM schedule_event_clients " +
        "WHERE scheduleEventId = :scheduleEventId ORDER BY clientId"
    )
    fun observeClientsForScheduleEvent(
        scheduleEventId: Long
    ): Flow<List<ScheduleEventClientEntity>>

    @Query("SELECT * FROM schedule_event_clients")
    fun observeAllScheduleEventClients(): Flow<List<ScheduleEventClientEntity>>

    /**
     * Removes only the row matching both ids, so the event's other clients stay linked.
     */
    @Query(
        "DELETE FROM schedule_event_clients " +
        "WHERE scheduleEventId = :scheduleEventId AND clientId = :clientId"
    )
    suspend fun deleteClientFromScheduleEvent(
        scheduleEventId: Long,
        clientId: Long
    )

    @Query(
        "DELETE FROM schedule_event_clients WHERE scheduleEventId = :scheduleEventId"
    )
    /**
     * Drops all client links of one event. ScheduleEventDao.deleteScheduleEventById names only
     * schedule_events in its statement.
     */
    suspend fun deleteClientsForScheduleEvent(
        scheduleEventId: Long
    )

    @Query("DELETE FROM schedule_event_clients")
    suspend fun deleteAllScheduleEventClients()
}
