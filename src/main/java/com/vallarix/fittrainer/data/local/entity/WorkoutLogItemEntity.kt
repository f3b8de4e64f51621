/*
 * Defines the Room row for one exercise within a workout log, keeping a planned-value snapshot
 * next to the recorded actual values. Rows belong to a log through workoutLogId and are ordered
 * inside it by sortOrder, which the composite (workoutLogId, sortOrder) index covers.
 */
package com.vallarix.fittrainer.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Items are deleted with their log, and exerciseId becomes null when the exercise is deleted; the
 * name and group snapshots keep a row readable when exerciseId is null.
 */
@Entity(
    tableName = "workout_log_items",
    foreignKeys = [
        ForeignKey(
            entity = WorkoutLogEntity::class,
            parentColumns = ["id"],
            childColumns = ["workoutLogId"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = ExerciseEntity::class,
            parentColumns = ["id"],
            childColumns = ["exerciseId"],
            onDelete = ForeignKey.SET_NULL
        )
    ],
    indices = [
        Index("workoutLogId"),
        Index("exerciseId"),
        Index(value = ["workoutLogId", "sortOrder"])
    ]
)
/**
 * An id of 0 lets Room generate the key on insert. Planned and actual fields are separate,
 * nullable where unset, each with its own unit defaulting to "kg". The timestamps default to
 * construction time, so copy() keeps the old updatedAt unless a new value is passed.
 */
data class WorkoutLogItemEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val workoutLogId: Long,
    val exerciseId: Long? = null,
    val exerciseNameSnapshot: String,
    val groupNameSnapshot: String = "",
    val sortOrder: Int = 0,

    // 计划值快照
    val plannedSets: Int? = null,
    val plannedReps: Int? = null,
    val plannedWeight: Double? = null,
    val plannedUnit: String = "kg",
    val plannedNote: String = "",

    // 实际值
    val actualSets: Int? = null,
    val actualReps: Int? = null,
    val actualWeight: Double? = null,
    val actualUnit: String = "kg",
    val actualNote: String = "",

    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
