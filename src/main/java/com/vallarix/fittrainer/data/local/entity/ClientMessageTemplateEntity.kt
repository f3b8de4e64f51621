/*
 * Room row for a reusable client message with a title and a body. Each row also carries a channel,
 * a sortOrder and a status, and all three are indexed so rows can be filtered and ordered by them.
 */
package com.vallarix.fittrainer.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "client_message_templates",
    indices = [
        Index("status"),
        Index("sortOrder"),
        Index("channel")
    ]
)
data class ClientMessageTemplateEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val body: String,
    val channel: String = "any",
    val sortOrder: Int = 0,
    val status: String = "active",
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
