/*
 * Room table for one scheduled event, optionally tied to a client, a client group, a workout plan
 * and a location. Deleting a referenced parent row keeps the event and only clears that column.
 * Deleting the event removes its trainer links and workout record by cascade.
 */
package com.vallarix.fittrainer.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Each foreign-key column is nullable so that SET_NULL can apply. trainerPersonId is indexed but
 * has no foreign key, so the database never checks it against another table.
 */
@Entity(
    tableName = "schedule_events",
    foreignKeys = [
        ForeignKey(
            entity = ClientEntity::class,
            parentColumns = ["id"],
            childColumns = ["clientId"],
            onDelete = ForeignKey.SET_NULL
        ),
        ForeignKey(
            entity = ClientGroupEntity::class,
            parentColumns = ["id"],
            childColumns = ["clientGroupId"],
            onDelete = ForeignKey.SET_NULL
        ),
        ForeignKey(
            entity = WorkoutPlanEntity::class,
            parentColumns = ["id"],
            childColumns = ["workoutPlanId"],
            onDelete = ForeignKey.SET_NULL
        ),
        ForeignKey(
            entity = LocationEntity::class,
            parentColumns = ["id"],
            childColumns = ["locationId"],
            onDelete = ForeignKey.SET_NULL
        )
    ],
    indices = [
        Index("clientId"),
        Index("clientGroupId"),
        Index("workoutPlanId"),
        Index("locationId"),
        Index("trainerPersonId"),
        Index("startAt"),
        Index("endAt"),
        Index("eventType"),
        Index("trainingType"),
        Index("status")
    ]
)
/**
 * An id of 0 lets Room assign a new key on insert. createdAt and updatedAt take the clock reading
 * when the object is built, and copy() keeps the old values unless new ones are passed.
 */
data class ScheduleEventEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val clientId: Long? = null,
    val clientGroupId: Long? = null,
    val workoutPlanId: Long? = null,
    val locationId: Long? = null,
    val trainerPersonId: Long? = null,
    val startAt: Long,
    val endAt: Long,
    val title: String = "",
    val shortNote: String = "",
    val notes: String = "",
    val eventType: String = "training",
    val trainingType: String = "personal",
    val status: String = "planned",
    val statusNote: String = "",
    val priceAmount: Double = 0.0,
    val incomeAmount: Double = 0.0,
    val isPaid: Boolean = false,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
