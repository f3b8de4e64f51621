/*
 * Room data access for client_groups: single and list inserts, update and delete matched by
 * primary key, a lookup by id, and a Flow sorted by name. Memberships live in client_group_members
 * and are handled by ClientGroupMemberDao.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.vallarix.fittrainer.data.local.entity.ClientGroupEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ClientGroupDao {
    @Insert
    suspend fun insertClientGroup(group: ClientGroupEntity): Long

    @Insert
    suspend fun insertClientGroups(groups: List<ClientGroupEntity>)

    @Update
    suspend fun updateClientGroup(group: ClientGroupEntity)

    @Delete
    suspend fun deleteClientGroup(group: ClientGroupEntity)

    /**
     * Returns null when no group has this id.
     */
    @Query("SELECT * FROM client_groups WHERE id = :groupId")
    suspend fun getClientGroupById(groupId: Long): ClientGroupEntity?

    @Query("SELECT * FROM client_groups ORDER BY name")
    fun observeAllClientGroups(): Flow<List<ClientGroupEntity>>

    @Query("DELETE FROM client_groups")
    suspend fun deleteAllClientGroups()
}
