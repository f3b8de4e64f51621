/*
 * Room data access for schedule_event_workout_items, the rows that belong to one schedule event
 * workout through scheduleEventWorkoutId. Items are read per workout as a list or a Flow. They are
 * fetched, updated or deleted one at a time by their own id, and removed per workout or for the
 * whole table.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutItemEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ScheduleEventWorkoutItemDao {

    /**
     * Returns the new row id, which getScheduleEventWorkoutItemById and
     * deleteScheduleEventWorkoutItemById take as itemId.
     */
    @Insert
    suspend fun insertScheduleEventWorkoutItem(
        item: ScheduleEventWorkoutItemEntity
    ): Long

    @Insert
    suspend fun insertScheduleEventWorkoutItems(
        items: List<ScheduleEventWorkoutItemEntity>
    )

    @Update
    suspend fun updateScheduleEventWorkoutItem(
        item: ScheduleEventWorkoutItemEntity
    )

    /**
     * Sorted by exerciseName, with the item id breaking ties, so two items for the same exercise
     * keep a fixed order between calls.
     */
    @Query(
        "SELECT * FROM schedule_event_workout_items " +
        "WHERE scheduleEventWorkoutId = :scheduleEventWorkoutId " +
        "ORDER BY exerciseName, scheduleEventWorkoutItemId"
    )
    suspend fun getItemsForScheduleEventWorkout(
        scheduleEventWorkoutId: Long
    ): List<ScheduleEventWorkoutItemEntity>

    @Query(
        "SELECT * FROM schedule_event_workout_items " +
        "WHERE scheduleEventWorkoutId = :scheduleEventWorkoutId " +
        "ORDER BY exerciseName, scheduleEventWorkoutItemId"
    )
    fun observeItemsForScheduleEventWorkout(
        scheduleEventWorkoutId: Long
    ): Flow<List<ScheduleEventWorkoutItemEntity>>

    @Query("SELECT * FROM schedule_event_workout_items")
    fun observeAllScheduleEventWorkoutItems(): Flow<List<ScheduleEventWorkoutItemEntity>>

    @Query(
        "SELECT * FROM schedule_event_workout_items " +
        "WHERE scheduleEventWorkoutItemId = :itemId"
    )
    /**
     * Returns null when no item has this id.
     */
    suspend fun getScheduleEventWorkoutItemById(itemId: Long): ScheduleEventWorkoutItemEntity?

    @Query(
        "DELETE FROM schedule_event_workout_items " +
        "WHERE scheduleEventWorkoutItemId = :itemId"
    )
    suspend fun deleteScheduleEventWorkoutItemById(itemId: Long)

    @Query("DELETE FROM schedule_event_workout_items")
    suspend fun deleteAllScheduleEventWorkoutItems()

    /**
     * Removes every item of one workout. ScheduleEventWorkoutDao.deleteWorkoutForScheduleEvent
     * names only the workout table.
     */
    @Query(
        "DELETE FROM schedule_event_workout_items " +
        "WHERE scheduleEventWorkoutId = :scheduleEventWorkoutId"
    )
    suspend fun deleteItemsForScheduleEventWorkout(
        scheduleEventWorkoutId: Long
    )
}
