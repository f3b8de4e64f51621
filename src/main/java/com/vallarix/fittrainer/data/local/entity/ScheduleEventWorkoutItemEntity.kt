/*
 * Defines the Room table row for one exercise entry in a scheduled workout, keeping planned and
 * actual sets, reps, weight, unit and note side by side. Name snapshots keep the entry readable
 * even after its exercise link is cleared.
 */
package com.vallarix.fittrainer.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting the parent workout deletes its items, but deleting an exercise only nulls exerciseId,
 * so that column must stay nullable. The composite index fits reading one workout's items ordered
 * by sortOrder.
 */
@Entity(
    tableName = "schedule_event_workout_items",
    foreignKeys = [
        ForeignKey(
            entity = ScheduleEventWorkoutEntity::class,
            parentColumns = ["id"],
            childColumns = ["scheduleEventWorkoutId"],
            onDelete = ForeignKey.CASCADE,
        ),
        ForeignKey(
            entity = ExerciseEntity::class,
            parentColumns = ["id"],
            childColumns = ["exerciseId"],
            onDelete = ForeignKey.SET_NULL,
        ),
    ],
    indices = [
        Index("scheduleEventWorkoutId"),
        Index("exerciseId"),
        Index(value = ["scheduleEventWorkoutId", "sortOrder"]),
    ],
)
/**
 * With id left at 0, Room generates the key on insert. The timestamps take the time the object is
 * built, and copy() keeps the old updatedAt unless it is passed in.
 */
data class ScheduleEventWorkoutItemEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val scheduleEventWorkoutId: Long,
    val exerciseId: Long? = null,
    val exerciseNameSnapshot: String,
    val groupNameSnapshot: String = "",
    val sortOrder: Int = 0,
    val plannedSets: Int? = null,
    val plannedReps: Int? = null,
    val plannedWeight: Double? = null,
    val plannedUnit: String = "kg",
    val plannedNote: String = "",
    val actualSets: Int? = null,
    val actualReps: Int? = null,
    val actualWeight: Double? = null,
    val actualUnit: String = "kg",
    val actualNote: String = "",
    @ColumnInfo(defaultValue = "0") val isCompleted: Boolean = false,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
)
