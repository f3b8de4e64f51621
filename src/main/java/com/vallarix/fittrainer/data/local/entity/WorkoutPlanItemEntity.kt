package com.vallarix.fittrainer.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/** 训练计划中的动作项。 */
@Entity(
    tableName = "workout_plan_items",
    foreignKeys = [
        ForeignKey(
            entity = WorkoutPlanEntity::class,
            parentColumns = ["id"],
            childColumns = ["workoutPlanId"],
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
        Index("workoutPlanId"),
        Index("exerciseId"),
        Index(value = ["workoutPlanId", "sortOrder"])
    ]
)
data class WorkoutPlanItemEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val workoutPlanId: Long,
    val exerciseId: Long? = null,
    val exerciseNameSnapshot: String,
    val groupNameSnapshot: String = "",
    val sortOrder: Int = 0,
    val plannedSets: Int? = null,
    val plannedReps: Int? = null,
    val plannedWeight: Double? = null,
    val plannedUnit: String = "kg",
    val plannedNote: String = "",
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
