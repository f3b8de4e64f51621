/*
 * Holds one workout record for a schedule event, with a title, notes and status kept apart from
 * the event's own.
 */
package com.vallarix.fittrainer.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique scheduleEventId index makes this one-to-one, so a second row for the same event is
 * rejected. The row is deleted along with its event.
 */
@Entity(
    tableName = "schedule_event_workouts",
    foreignKeys = [
        ForeignKey(
            entity = ScheduleEventEntity::class,
            parentColumns = ["id"],
            childColumns = ["scheduleEventId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index(value = ["scheduleEventId"], unique = true),
        Index("status")
    ]
)
data class ScheduleEventWorkoutEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val scheduleEventId: Long,
    val title: String = "",
    val notes: String = "",
    val status: String = "planned",
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
