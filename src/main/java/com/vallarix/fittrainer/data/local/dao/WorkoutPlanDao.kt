/*
 * Room data access for workout_plans: entity writes, lookup and delete by id, and Flows of all
 * plans or of one client's plans, newest createdAt first. It also has a bulk move of plans from
 * one template group to another that stamps updatedAt.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface WorkoutPlanDao {

    @Insert
    suspend fun insertWorkoutPlan(
        workoutPlan: WorkoutPlanEntity
    ): Long

    @Insert
    suspend fun insertWorkoutPlans(
        workoutPlans: List<WorkoutPlanEntity>
    )

    @Update
    suspend fun updateWorkoutPlan(
        workoutPlan: WorkoutPlanEntity
    )

    @Query("SELECT * FROM workout_plans WHERE id = :workoutPlanId")
    suspend fun getWorkoutPlanById(
        workoutPlanId: Long
    ): WorkoutPlanEntity?

    @Query("SELECT * FROM workout_plans ORDER BY createdAt DESC")
    fun observeAllWorkoutPlans(): Flow<List<WorkoutPlanEntity>>

    @Query("DELETE FROM workout_plans")
    suspend fun deleteAllWorkoutPlans()

    @Query("SELECT * FROM workout_plans WHERE clientId = :clientId ORDER BY createdAt DESC")
    fun observeWorkoutPlansForClient(
        clientId: Long
    ): Flow<List<WorkoutPlanEntity>>

    /**
     * Deletes one plan by id. schedule_events rows that point to it through workoutPlanId are not
     * named in this statement.
     */
    @Query("DELETE FROM workout_plans WHERE id = :workoutPlanId")
    suspend fun deleteWorkoutPlanById(workoutPlanId: Long)

    /**
     * Moves every plan whose templateGroupId equals oldGroupId. Plans with a NULL templateGroupId never
     * match.
     * When the two ids are equal, only updatedAt changes.
     */
    @Query(
        "UPDATE workout_plans SET templateGroupId = :newGroupId, updatedAt = :updatedAt " +
        "WHERE templateGroupId = :oldGroupId"
    )
    /**
     * newGroupId is a non-null Long, so this update can only move plans to another group; it can
     * never clear templateGroupId to NULL.
     */
    suspend fun moveWorkoutPlansToTemplateGroup(
        oldGroupId: Long,
        newGroupId: Long,
        updatedAt: Long
    )
}
