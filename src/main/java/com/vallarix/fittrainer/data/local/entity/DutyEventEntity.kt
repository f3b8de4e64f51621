/*
 * Room row for a duty shift at one location between startAt and endAt. It holds an optional
 * trainer, an optional trainer person, notes, a status and an income amount.
 */
package com.vallarix.fittrainer.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting the location deletes its duty events. Deleting the trainer, or the ClientEntity row
 * that trainerPersonId points to, only sets that column to null, which is why both columns are
 * nullable.
 */
@Entity(
    tableName = "duty_events",
    foreignKeys = [
        ForeignKey(
            entity = TrainerEntity::class,
            parentColumns = ["id"],
            childColumns = ["trainerId"],
            onDelete = ForeignKey.SET_NULL
        ),
        ForeignKey(
            entity = ClientEntity::class,
            parentColumns = ["id"],
            childColumns = ["trainerPersonId"],
            onDelete = ForeignKey.SET_NULL
        ),
        ForeignKey(
            entity = LocationEntity::class,
            parentColumns = ["id"],
            childColumns = ["locationId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index("trainerId"),
        Index("trainerPersonId"),
        Index("locationId"),
        Index("startAt"),
        Index("endAt"),
        Index("status")
    ]
)
data class DutyEventEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val trainerId: Long? = null,
    val trainerPersonId: Long? = null,
    val locationId: Long,
    val startAt: Long,
    val endAt: Long,
    val notes: String = "",
    val status: String = "planned",
    val incomeAmount: Double = 0.0,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
