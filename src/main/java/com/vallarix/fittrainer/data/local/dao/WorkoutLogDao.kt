/*
 * Room data access for workout_logs. Logs are looked up by id or by workoutPlanId, and watched as
 * Flows of all logs or of one client's logs, newest createdAt first.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.vallarix.fittrainer.data.local.entity.WorkoutLogEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface WorkoutLogDao {

    @Insert
    suspend fun insertWorkoutLog(
        workoutLog: WorkoutLogEntity
    ): Long

    @Insert
    suspend fun insertWorkoutLogs(
        workoutLogs: List<WorkoutLogEntity>
    )

    @Update
    suspend fun updateWorkoutLog(
        workoutLog: WorkoutLogEntity
    )

    @Query("SELECT * FROM workout_logs WHERE id = :workoutLogId")
    suspend fun getWorkoutLogById(
        workoutLogId: Long
    ): WorkoutLogEntity?

    @Query("SELECT * FROM workout_logs ORDER BY createdAt DESC")
    fun observeAllWorkoutLogs(): Flow<List<WorkoutLogEntity>>

    @Query(
        "SELECT * FROM workout_logs WHERE clientId = :clientId ORDER BY createdAt DESC"
    )
    fun observeWorkoutLogsForClient(
        clientId: Long
    ): Flow<List<WorkoutLogEntity>>

    /**
     * LIMIT 1 returns a single log even when several share the plan; null when none does.
     */
    @Query(
        "SELECT * FROM workout_logs WHERE workoutPlanId = :workoutPlanId LIMIT 1"
    )
    suspend fun getWorkoutLogByPlanId(
        workoutPlanId: Long
    ): WorkoutLogEntity?

    @Query("DELETE FROM workout_logs")
    suspend fun deleteAllWorkoutLogs()

    /**
     * Names only workout_logs. WorkoutLogItemDao.deleteItemsForWorkoutLog deletes the items keyed
     * by the same id.
     */
    @Query("DELETE FROM workout_logs WHERE id = :workoutLogId")
    suspend fun deleteWorkoutLogById(
        workoutLogId: Long
    )
}
