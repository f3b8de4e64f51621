/*
 * Defines the Room row for the "client_groups" table: a group name, notes and a status defaulting
 * to "active", plus timestamps.
 */
package com.vallarix.fittrainer.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "client_groups")
data class ClientGroupEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val notes: String = "",
    val status: String = "active",
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
