/*
 * Room data access for workout_log_items, the entries of one workout log linked by workoutLogId.
 * The per-log query exists as a one-shot suspend read and as a Flow with the same ordering. Items
 * can be inserted, updated, fetched by their own id, or removed per log or for the whole table.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.vallarix.fittrainer.data.local.entity.WorkoutLogItemEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface WorkoutLogItemDao {

    @Insert
    suspend fun insertWorkoutLogItem(
        item: WorkoutLogItemEntity
    ): Long

    @Insert
    suspend fun insertWorkoutLogItems(
        items: List<WorkoutLogItemEntity>
    )

    @Update
    suspend fun updateWorkoutLogItem(
        item: WorkoutLogItemEntity
    )

    /**
     * Ordered by exerciseName, then by item id, so rows with the same exercise name keep a stable
     * order.
     */
    @Query(
        "SELECT * FROM workout_log_items WHERE workoutLogId = :workoutLogId ORDER BY exerciseName, workoutLogItemId"
    )
    suspend fun getItemsForWorkoutLog(
        workoutLogId: Long
    ): List<WorkoutLogItemEntity>

    @Query(
        "SELECT * FROM workout_log_items WHERE workoutLogId = :workoutLogId ORDER BY exerciseName, workoutLogItemId"
    )
    fun observeItemsForWorkoutLog(
        workoutLogId: Long
    ): Flow<List<WorkoutLogItemEntity>>

    @Query("SELECT * FROM workout_log_items")
    fun observeAllWorkoutLogItems(): Flow<List<WorkoutLogItemEntity>>

    /**
     * Returns null for an unknown item id.
     */
    @Query("SELECT * FROM workout_log_items WHERE workoutLogItemId = :itemId")
    suspend fun getWorkoutLogItemById(itemId: Long): WorkoutLogItemEntity?

    @Query("DELETE FROM workout_log_items")
    suspend fun deleteAllWorkoutLogItems()

    @Query("DELETE FROM workout_log_items WHERE workoutLogId = :workoutLogId")
    suspend fun deleteItemsForWorkoutLog(
        workoutLogId: Long
    )
}
