/*
 * Room row that links a client to a schedule event, forming the many-to-many table between
 * ScheduleEventEntity and ClientEntity.
 */
package com.vallarix.fittrainer.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting either the event or the client cascades to these rows. The unique index on the pair
 * keeps a client from being attached to the same event twice.
 */
@Entity(
    tableName = "schedule_event_clients",
    foreignKeys = [
        ForeignKey(
            entity = ScheduleEventEntity::class,
            parentColumns = ["id"],
            childColumns = ["scheduleEventId"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = ClientEntity::class,
            parentColumns = ["id"],
            childColumns = ["clientId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index("scheduleEventId"),
        Index("clientId"),
        Index(value = ["scheduleEventId", "clientId"], unique = true)
    ]
)
data class ScheduleEventClientEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val scheduleEventId: Long,
    val clientId: Long,
    val createdAt: Long = System.currentTimeMillis()
)
