/*
 * Room data access for exercises, where deletion is usually soft through status = 'deleted' and
 * grouping lives in the nullable groupId column. Bulk updates take a list of ids or an old group
 * id and stamp updatedAt on every row they change. moveExercisesToGeneralGroup writes NULL into
 * groupId.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.vallarix.fittrainer.data.local.entity.ExerciseEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ExerciseDao {

    @Insert
    suspend fun insertExercise(
        exercise: ExerciseEntity
    ): Long

    @Insert
    suspend fun insertExercises(
        exercises: List<ExerciseEntity>
    )

    @Update
    suspend fun updateExercise(
        exercise: ExerciseEntity
    )

    @Delete
    suspend fun deleteExercise(
        exercise: ExerciseEntity
    )

    @Query("SELECT * FROM exercises WHERE id = :exerciseId")
    suspend fun getExerciseById(
        exerciseId: Long
    ): ExerciseEntity?

    @Query(
        "SELECT * FROM exercises WHERE status != 'deleted' ORDER BY name"
    )
    fun observeAllExercises(): Flow<List<ExerciseEntity>>

    /**
     * Exercises with a NULL groupId never equal :groupId, so this query cannot list them.
     * Soft-deleted exercises are excluded.
     */
    @Query(
        "SELECT * FROM exercises " +
        "WHERE groupId = :groupId AND status != 'deleted' " +
        "ORDER BY name"
    )
    fun observeExercisesByGroup(
        groupId: Long
    ): Flow<List<ExerciseEntity>>

    @Query("DELETE FROM exercises")
    suspend fun deleteAllExercises()

    /**
     * Counts every row with exactly this name, soft-deleted ones included, so a result above zero
     * can come from a deleted exercise.
     */
    @Query("SELECT COUNT(*) FROM exercises WHERE name = :exerciseName")
    suspend fun countExercisesByName(
        exerciseName: String
    ): Int

    /**
     * Sets status to 'deleted' and updatedAt; the rows stay in the table.
     */
    @Query(
        "UPDATE exercises SET status = 'deleted', updatedAt = :updatedAt " +
        "WHERE id IN (:exerciseIds)"
    )
    suspend fun markExercisesDeleted(
        exerciseIds: List<Long>,
        updatedAt: Long
    )

    @Query(
        "UPDATE exercises SET groupId = :groupId, updatedAt = :updatedAt " +
        "WHERE id IN (:exerciseIds)"
    )
    /**
     * Passing null for groupId clears the group, which keeps those rows out of
     * observeExercisesByGroup. An empty id list changes no rows.
     */
    suspend fun moveExercisesToGroup(
        exerciseIds: List<Long>,
        groupId: Long?,
        updatedAt: Long
    )

    @Query(
        "UPDATE exercises SET groupId = NULL, updatedAt = :updatedAt " +
        "WHERE groupId = :groupId"
    )
    /**
     * Clears groupId for every exercise in the given group. Soft-deleted rows are included, since
     * there is no status filter.
     */
    suspend fun moveExercisesToGeneralGroup(
        groupId: Long,
        updatedAt: Long
    )
}
