package com.vallarix.fittrainer.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.vallarix.fittrainer.data.local.entity.TaskEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TaskDao {

    @Insert
    suspend fun insertTask(
        task: TaskEntity
    ): Long

    @Insert
    suspend fun insertTasks(
        tasks: List<TaskEntity>
    )

    @Update
    suspend fun updateTask(
        task: TaskEntity
    )

    @Query("SELECT * FROM tasks WHERE taskId = :taskId")
    suspend fun getTaskById(
        taskId: Long
    ): TaskEntity?

    @Query("SELECT * FROM tasks ORDER BY createdAt DESC")
    fun observeAllTasks(): Flow<List<TaskEntity>>

    @Query("DELETE FROM tasks")
    suspend fun deleteAllTasks()

    /**
     * Only the literal 'open' matches. A task with any other status shows in neither this nor the
     * completed list.
     */
    @Query("SELECT * FROM tasks WHERE status = 'open' ORDER BY createdAt DESC")
    fun observeOpenTasks(): Flow<List<TaskEntity>>

    @Query("SELECT * FROM tasks WHERE status = 'completed' ORDER BY createdAt DESC")
    fun observeCompletedTasks(): Flow<List<TaskEntity>>

    @Query("SELECT * FROM tasks WHERE clientId = :clientId ORDER BY createdAt DESC")
    fun observeTasksForClient(
        clientId: Long
    ): Flow<List<TaskEntity>>

    /**
     * The current status is not checked, so completing an already completed task overwrites
     * completedAt.
     */
    @Query(
        "UPDATE tasks SET status = 'completed', completedAt = :completedAt, updatedAt = :updatedAt " +
        "WHERE taskId = :taskId"
    )
    suspend fun markTaskCompleted(
        taskId: Long,
        completedAt: Long,
        updatedAt: Long
    )

    /**
     * Reopening clears completedAt, so a later completion records a fresh time.
     */
    @Query(
        "UPDATE tasks SET status = 'open', completedAt = NULL, updatedAt = :updatedAt " +
        "WHERE taskId = :taskId"
    )
    suspend fun markTaskOpen(
        taskId: Long,
        updatedAt: Long
    )

    @Query("DELETE FROM tasks WHERE taskId = :taskId")
    suspend fun deleteTaskById(
        taskId: Long
    )
}
