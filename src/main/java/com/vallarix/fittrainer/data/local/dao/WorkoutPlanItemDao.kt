/*
 * Room data access for workout plan items: inserts replace conflicting rows, and reads order rows
 * by plan, then sortOrder, then id. The Flow readers emit again whenever workout_plan_items
 * changes.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanItemEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface WorkoutPlanItemDao {
    /**
     * Returns the row id. An id of 0 gets a fresh id, and a clash on an existing key replaces that
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertWorkoutPlanItem(item: WorkoutPlanItemEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertWorkoutPlanItems(items: List<WorkoutPlanItemEntity>)

    /**
     * Matches by id. If no row has that id, nothing changes.
     */
    @Update
    suspend fun updateWorkoutPlanItem(item: WorkoutPlanItemEntity)

    @Query("SELECT * FROM workout_plan_items ORDER BY workoutPlanId ASC, sortOrder ASC, id ASC")
    fun observeAllWorkoutPlanItems(): Flow<List<WorkoutPlanItemEntity>>

    /**
     * The id tiebreak keeps items with equal sortOrder stable, e.g. two items at 0 list lower id
     * first.
     */
    @Query("SELECT * FROM workout_plan_items WHERE workoutPlanId = :workoutPlanId ORDER BY sortOrder ASC, id ASC")
    fun observeItemsForWorkoutPlan(workoutPlanId: Long): Flow<List<WorkoutPlanItemEntity>>

    @Query("SELECT * FROM workout_plan_items WHERE workoutPlanId = :workoutPlanId ORDER BY sortOrder ASC, id ASC")
    suspend fun getItemsForWorkoutPlan(workoutPlanId: Long): List<WorkoutPlanItemEntity>

    /**
     * A plan with no items leaves the table unchanged.
     */
    @Query("DELETE FROM workout_plan_items WHERE workoutPlanId = :workoutPlanId")
    suspend fun deleteItemsForWorkoutPlan(workoutPlanId: Long)

    @Query("DELETE FROM workout_plan_items")
    suspend fun deleteAllWorkoutPlanItems()
}
