/*
 * Room data access for client_message_templates, where deletion is soft: softDeleteTemplate marks
 * status 'deleted' and keeps the row. The active Flow filters that status out, and the full Flow
 * sorts deleted rows last. Both order by sortOrder, then createdAt. maxSortOrder reports the
 * highest sortOrder in use, and deleted rows count toward it.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.vallarix.fittrainer.data.local.entity.ClientMessageTemplateEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ClientMessageTemplateDao {

    /**
     * Counts soft-deleted templates too, because there is no status filter.
     */
    @Query(
        "SELECT COUNT(*) FROM client_message_templates"
    )
    suspend fun countAllTemplates(): Int

    @Query(
        "SELECT * FROM client_message_templates " +
            "WHERE status != 'deleted' " +
            "ORDER BY sortOrder ASC, createdAt ASC"
    )
    fun observeActiveTemplates(): Flow<List<ClientMessageTemplateEntity>>

    /**
     * status = 'deleted' is 0 for live rows and 1 for deleted ones, so ASC puts live templates
     * before deleted ones.
     */
    @Query(
        "SELECT * FROM client_message_templates " +
            "ORDER BY status = 'deleted' ASC, sortOrder ASC, createdAt ASC"
    )
    fun observeAllTemplates(): Flow<List<ClientMessageTemplateEntity>>

    @Query(
        "SELECT * FROM client_message_templates " +
            "WHERE id = :templateId"
    )
    suspend fun getTemplateById(
        templateId: Long
    ): ClientMessageTemplateEntity?

    @Insert
    suspend fun insertTemplate(
        template: ClientMessageTemplateEntity
    ): Long

    @Insert
    suspend fun insertTemplates(
        templates: List<ClientMessageTemplateEntity>
    )

    @Update
    suspend fun updateTemplate(
        template: ClientMessageTemplateEntity
    )

    @Query("DELETE FROM client_message_templates")
    suspend fun deleteAllTemplates()

    /**
     * COALESCE turns the NULL that MAX gives on an empty table into -1. So maxSortOrder() + 1 is 0
     * for the first template, and 5 when the highest sortOrder is 4.
     */
    @Query("SELECT COALESCE(MAX(sortOrder), -1) FROM client_message_templates")
    suspend fun maxSortOrder(): Int

    /**
     * status becomes 'deleted', the timestamp is written into updatedAt and the row stays, so it
     * still shows in observeAllTemplates. The default is read again at each call, in milliseconds.
     */
    @Query(
        "UPDATE client_message_templates " +
            "SET status = 'deleted', updatedAt = :updatedAt " +
            "WHERE id = :templateId"
    )
    suspend fun softDeleteTemplate(
        templateId: Long,
        updatedAt: Long = System.currentTimeMillis()
    )
}
