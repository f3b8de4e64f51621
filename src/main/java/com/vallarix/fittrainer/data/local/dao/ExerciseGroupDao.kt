/*
 * Room data access for exercise_groups: entity-based writes, lookups by id or exact name, a Flow
 * sorted by sortOrder then name, and a one-shot read of all groups with no ORDER BY.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.vallarix.fittrainer.data.local.entity.ExerciseGroupEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ExerciseGroupDao {

    /**
     * Returns the new row id. Under the default conflict strategy, a clash aborts the insert with
     * an exception.
     */
    @Insert
    suspend fun insertGroup(
        group: ExerciseGroupEntity
    ): Long

    @Insert
    suspend fun insertGroups(
        groups: List<ExerciseGroupEntity>
    )

    @Update
    suspend fun updateGroup(
        group: ExerciseGroupEntity
    )

    /**
     * Deletes by primary key. An entity whose key is not in the table changes nothing.
     */
    @Delete
    suspend fun deleteGroup(
        group: ExerciseGroupEntity
    )

    @Query("SELECT * FROM exercise_groups WHERE id = :groupId")
    suspend fun getGroupById(
        groupId: Long
    ): ExerciseGroupEntity?

    @Query("SELECT * FROM exercise_groups WHERE name = :name LIMIT 1")
    suspend fun getGroupByName(
        name: String
    ): ExerciseGroupEntity?

    @Query("SELECT * FROM exercise_groups ORDER BY sortOrder, name")
    fun observeAllGroups(): Flow<List<ExerciseGroupEntity>>

    @Query("DELETE FROM exercise_groups")
    suspend fun deleteAllGroups()

    // One-shot read of all groups.
    @Query("SELECT * FROM exercise_groups")
    suspend fun getAllGroupsOnce(): List<ExerciseGroupEntity>
}
