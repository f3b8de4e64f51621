package com.vallarix.fittrainer.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting a client deletes its plans. templateGroupId is not a foreign key, so a deleted template
 * group leaves its old id in place; code reading clientId or templateGroupId must handle null.
 */
@Entity(
    tableName = "workout_plans",
    foreignKeys = [
        ForeignKey(
            entity = ClientEntity::class,
            parentColumns = ["id"],
            childColumns = ["clientId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index("clientId"),
        Index("plannedAt"),
        Index("status"),
        Index("templateGroupId")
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
