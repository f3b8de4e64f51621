/*
 * Immutable record of one task for list display, where the client and location IDs and the due and
 * completion times may be null but the name strings are never null.
 */
package com.vallarix.fittrainer.domain.model

data class TaskListItem(
    val id: Long,
    val title: String,
    val notes: String,
    val dueAt: Long?,
    val isCompleted: Boolean,
    val completedAt: Long?,
    val relatedClientId: Long?,
    val relatedClientName: String,
    val relatedLocationId: Long?,
    val relatedLocationName: String,
    val priority: String,
    val status: String,
    val createdAt: Long,
    val updatedAt: Long
)
