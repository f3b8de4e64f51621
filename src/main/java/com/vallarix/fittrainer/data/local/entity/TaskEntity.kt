package com.vallarix.fittrainer.data.local.entity

/**
 * Nothing ties isCompleted to completedAt, and priority and status accept any string, so callers
 * must keep them consistent.
 */
data class TaskEntity(
    val id: Long = 0,
    val title: String,
    val notes: String = "",
    val dueAt: Long? = null,
    val isCompleted: Boolean = false,
    val completedAt: Long? = null,
    val relatedClientId: Long? = null,
    val relatedScheduleEventId: Long? = null,
    val relatedLocationId: Long? = null,
    val priority: String = "normal",
    val status: String = "active",
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
)
