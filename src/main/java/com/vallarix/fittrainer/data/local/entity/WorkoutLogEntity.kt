/*
 * Room row recording one workout a client performed at performedAt, optionally tied to a workout
 * plan. Deleting the client deletes its logs through the cascading key. Deleting a plan only
 * clears workoutPlanId, so the log is kept.
 */
package com.vallarix.fittrainer.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "workout_logs",
    foreignKeys = [
        ForeignKey(
            entity = ClientEntity::class,
            parentColumns = ["id"],
            childColumns = ["clientId"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = WorkoutPlanEntity::class,
            parentColumns = ["id"],
            childColumns = ["workoutPlanId"],
            onDelete = ForeignKey.SET_NULL
        )
    ],
    indices = [
        Index("clientId"),
        Index("workoutPlanId"),
        Index("performedAt"),
        Index("status")
    ]
)
/**
 * An id of 0 lets Room assign the key on insert. status defaults to "completed", and both
 * timestamps default to the moment the object is built.
 */
data class WorkoutLogEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val clientId: Long,
    val workoutPlanId: Long? = null,
    val performedAt: Long,
    val title: String = "",
    val notes: String = "",
    val status: String = "completed",
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
)
