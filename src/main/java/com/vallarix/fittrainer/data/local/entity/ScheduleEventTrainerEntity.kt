/*
 * Join table for a many-to-many link between schedule events and trainers.
 */
package com.vallarix.fittrainer.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique pair index allows each trainer at most once per event, so inserting a duplicate pair
 * fails unless the insert's conflict strategy handles it. Deleting either the event or the trainer
 * deletes the link row.
 */
@Entity(
    tableName = "schedule_event_trainers",
    foreignKeys = [
        ForeignKey(
            entity = ScheduleEventEntity::class,
            parentColumns = ["id"],
            childColumns = ["scheduleEventId"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = TrainerEntity::class,
            parentColumns = ["id"],
            childColumns = ["trainerId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index("scheduleEventId"),
        Index("trainerId"),
        Index(value = ["scheduleEventId", "trainerId"], unique = true)
    ]
)
data class ScheduleEventTrainerEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val scheduleEventId: Long,
    val trainerId: Long,
    val createdAt: Long = System.currentTimeMillis()
)
