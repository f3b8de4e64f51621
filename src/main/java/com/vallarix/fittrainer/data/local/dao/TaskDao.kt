/*
 * Room data access for tasks. Completion is kept in the isCompleted flag, with completedAt beside
 * it. markTaskCompleted and markTaskOpen change both together. The Flows split tasks into open,
 * completed, per client or all, newest createdAt first.
 */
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

    @Query("SELECT * FROM tasks WHERE id = :taskId")
    suspend fun getTaskById(
        taskId: Long
    ): TaskEntity?

    @Query("SELECT * FROM tasks ORDER BY createdAt DESC")
    fun observeAllTasks(): Flow<List<TaskEntity>>

    @Query("DELETE FROM tasks")
    suspend fun deleteAllTasks()

    /**
     * Tasks not yet completed; completion is kept in isCompleted.
     */
    @Query("SELECT * FROM tasks WHERE isCompleted = 0 ORDER BY createdAt DESC")
    fun observeOpenTasks(): Flow<List<TaskEntity>>

    @Query("SELECT * FROM tasks WHERE isCompleted = 1 ORDER BY createdAt DESC")
    fun observeCompletedTasks(): Flow<List<TaskEntity>>

    /**
     * Tasks with a NULL relatedClientId never match a client id here.
     */
    @Query("SELECT * FROM tasks WHERE relatedClientId = :clientId ORDER BY createdAt DESC")
    fun observeTasksForClient(
        clientId: Long
    ): Flow<List<TaskEntity>>

    /**
     * Sets the flag and both timestamps in one statement. An unknown id changes no row.
     */
    @Query(
        "UPDATE tasks SET isCompleted = 1, completedAt = :completedAt, updatedAt = :updatedAt " +
        "WHERE id = :taskId"
    )
    suspend fun markTaskCompleted(
        taskId: Long,
        completedAt: Long,
        updatedAt: Long
    )

    /**
     * Reopening clears completedAt to NULL, so a task that was completed and then reopened keeps
     * no record of when it was finished.
     */
    @Query(
        "UPDATE tasks SET isCompleted = 0, completedAt = NULL, updatedAt = :updatedAt " +
        "WHERE id = :taskId"
    )
    suspend fun markTaskOpen(
        taskId: Long,
        updatedAt: Long
    )

    @Query("DELETE FROM tasks WHERE id = :taskId")
    suspend fun deleteTaskById(
        taskId: Long
    )
}
