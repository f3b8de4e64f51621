/*
 * Room data access for client_group_members, the link rows that join a client to a group through
 * groupId and clientId. Links are added one at a time or in bulk, watched per group or all at
 * once, and removed per pair, per group or for the whole table.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.vallarix.fittrainer.data.local.entity.ClientGroupMemberEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ClientGroupMemberDao {

    @Insert
    suspend fun insertClientGroupMember(
        member: ClientGroupMemberEntity
    ): Long

    @Insert
    suspend fun insertClientGroupMembers(
        members: List<ClientGroupMemberEntity>
    )

    @Query(
        "SELECT * FROM client_group_members " +
        "WHERE groupId = :groupId ORDER BY clientId"
    )
    fun observeMembersForGroup(
        groupId: Long
    ): Flow<List<ClientGroupMemberEntity>>

    @Query("SELECT * FROM client_group_members")
    fun observeAllClientGroupMembers(): Flow<List<ClientGroupMemberEntity>>

    @Query(
        "DELETE FROM client_group_members " +
        "WHERE groupId = :groupId AND clientId = :clientId"
    )
    suspend fun deleteClientFromGroup(
        groupId: Long,
        clientId: Long
    )

    /**
     * Removes every link of one group in a single statement, while deleteClientFromGroup removes
     * only the row that matches both ids.
     */
    @Query("DELETE FROM client_group_members WHERE groupId = :groupId")
    suspend fun deleteMembersForGroup(
        groupId: Long
    )

    @Query("DELETE FROM client_group_members")
    suspend fun deleteAllClientGroupMembers()
}
