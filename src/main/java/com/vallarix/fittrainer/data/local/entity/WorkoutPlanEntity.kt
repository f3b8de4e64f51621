package com.vallarix.fittrainer.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting a client or template group keeps the plan and sets its link to null, so code reading
 * clientId or templateGroupId must handle null.
 */
@Entity(
    tableName = "workout_plans",
    foreignKeys = [
        ForeignKey(
            entity = ClientEntity::class,
            parentColumns = ["id"],
            childColumns = ["clientId"],
            onDelete = ForeignKey.SET_NULL
        ),
        ForeignKey(
            entity = ExerciseTemplateGroupEntity::class,
            parentColumns = ["id"],
            childColumns = ["templateGroupId"],
            onDelete = ForeignKey.SET_NULL
        )
    ],
    indices = [
        Index("clientId"),
        Index("templateGroupId"),
        Index("plannedAt")
    ]
)
/**
 * status is unchecked text; new rows start as "planned".
 */
data class WorkoutPlanEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val clientId: Long? = null,
    val templateGroupId: Long? = null,
    val plannedAt: Long,
    val title: String = "",
    val notes: String = "",
    val status: String = "planned",
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
