/*
 * Gives Room access to the workout_template_groups table: suspend functions run single reads and
 * writes, while observeAllTemplateGroups returns a Flow that re-emits the whole name-sorted list
 * each time the table changes.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.vallarix.fittrainer.data.local.entity.WorkoutTemplateGroupEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface WorkoutTemplateGroupDao {

    // Templates Operations
    @Insert
    suspend fun insertTemplateGroup(group: WorkoutTemplateGroupEntity): Long

    @Insert
    suspend fun insertTemplateGroups(groups: List<WorkoutTemplateGroupEntity>)

    @Update
    suspend fun updateTemplateGroup(group: WorkoutTemplateGroupEntity)

    @Delete
    suspend fun deleteTemplateGroup(group: WorkoutTemplateGroupEntity)

    @Query("SELECT * FROM workout_template_groups ORDER BY name ASC")
    fun observeAllTemplateGroups(): Flow<List<WorkoutTemplateGroupEntity>>

    /**
     * Unlike the observed query, this one returns rows in no defined order.
     */
    @Query("SELECT * FROM workout_template_groups")
    suspend fun getAllTemplateGroupsOnce(): List<WorkoutTemplateGroupEntity>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM workout_template_groups WHERE id = :groupId")
    suspend fun getTemplateGroupById(groupId: Long): WorkoutTemplateGroupEntity?

    @Query("SELECT * FROM workout_template_groups WHERE name = :name")
    suspend fun getTemplateGroupByName(name: String): WorkoutTemplateGroupEntity?

    @Query("DELETE FROM workout_template_groups")
    suspend fun deleteAllTemplateGroups()
}
