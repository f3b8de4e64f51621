/*
 * Room table row for a task: a title, notes, an optional due time, completion state and optional
 * links to a client, a schedule event and a location. Each link is a foreign key that is set to
 * null when its target row is deleted, so a task outlives what it points to.
 */
package com.vallarix.fittrainer.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * All three link columns are indexed, along with dueAt and isCompleted. Room expects an index on
 * foreign key child columns so that deleting a parent row does not scan the whole table.
 */
@Entity(
    tableName = "tasks",
    foreignKeys = [
        ForeignKey(
            entity = ClientEntity::class,
            parentColumns = ["id"],
            childColumns = ["relatedClientId"],
            onDelete = ForeignKey.SET_NULL
        ),
        ForeignKey(
            entity = ScheduleEventEntity::class,
            parentColumns = ["id"],
            childColumns = ["relatedScheduleEventId"],
            onDelete = ForeignKey.SET_NULL
        ),
        ForeignKey(
            entity = LocationEntity::class,
            parentColumns = ["id"],
            childColumns = ["relatedLocationId"],
            onDelete = ForeignKey.SET_NULL
        )
    ],
    indices = [
        Index("dueAt"),
        Index("isCompleted"),
        Index("relatedClientId"),
        Index("relatedScheduleEventId"),
        Index("relatedLocationId")
    ]
)
/**
 * An id of 0 lets Room assign the key on insert. createdAt and updatedAt default to the time the
 * object is built, in milliseconds. priority and status are free strings that default to "normal"
 * and "active".
 */
data class TaskEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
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
