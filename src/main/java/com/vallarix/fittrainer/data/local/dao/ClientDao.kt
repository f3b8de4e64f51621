/*
 * Room data access for the clients table: whole-entity inserts and edits, lookups by id or name,
 * and Flow queries that emit again whenever the table changes. Most queries judge soft deletion by
 * deletedAt. getActiveIndividualClients instead filters on the status column and the isTrainer and
 * isGroup flags, and returns a one-shot list.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ClientDao {

    /**
     * Returns the row id SQLite assigned. With the default conflict strategy, a clashing primary
     * key makes the insert throw.
     */
    @Insert
    suspend fun insertClient(
        client: ClientEntity
    ): Long

    @Insert
    suspend fun insertClients(
        clients: List<ClientEntity>
    )

    @Update
    suspend fun updateClient(
        client: ClientEntity
    )

    @Delete
    suspend fun deleteClient(
        client: ClientEntity
    )

    /**
     * There is no deletedAt filter, so soft-deleted clients are returned too; null when no row has
     * this id.
     */
    @Query("SELECT * FROM clients WHERE clientId = :clientId")
    suspend fun getClientById(
        clientId: Long
    ): ClientEntity?

    @Query("SELECT * FROM clients WHERE deletedAt IS NULL ORDER BY name")
    fun observeAllClients(): Flow<List<ClientEntity>>

    /**
     * deletedAt IS NOT NULL is 0 for live rows and 1 for deleted ones, so live clients come first,
     * each part sorted by name.
     */
    @Query("SELECT * FROM clients ORDER BY deletedAt IS NOT NULL, name")
    fun observeAllClientsIncludingDeleted(): Flow<List<ClientEntity>>

    @Query("DELETE FROM clients")
    suspend fun deleteAllClients()

    @Query("SELECT * FROM clients WHERE name = :name AND deletedAt IS NULL LIMIT 1")
    suspend fun findClientByName(
        name: String
    ): ClientEntity?

    // Trainer persons are stored as clients with an empty memberId.
    @Query("SELECT * FROM clients WHERE memberId = '' AND deletedAt IS NULL ORDER BY name")
    fun observeTrainerPersons(): Flow<List<ClientEntity>>

    @Query("SELECT * FROM clients WHERE isTrainer = 0 AND isGroup = 0 AND status != 'deleted' ORDER BY lastName ASC, firstName ASC, middleName ASC, fullName ASC")
    suspend fun getActiveIndividualClients(): List<ClientEntity>
}
