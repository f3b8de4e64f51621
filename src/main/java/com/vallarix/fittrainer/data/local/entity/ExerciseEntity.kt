/*
 * Room row for one exercise, optionally in an exercise group. It stores a unit (kg unless given),
 * optional default sets, reps and weight, a note and a status.
 */
package com.vallarix.fittrainer.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting the group sets groupId to null, so the exercise is kept without a group. The name
 * column is indexed for lookups.
 */
@Entity(
    tableName = "exercises",
    foreignKeys = [
        ForeignKey(
            entity = ExerciseGroupEntity::class,
            parentColumns = ["id"],
            childColumns = ["groupId"],
            onDelete = ForeignKey.SET_NULL
        )
    ],
    indices = [
        Index("groupId"),
        Index("name")
    ]
)
data class ExerciseEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val groupId: Long? = null,
    val name: String,
    val unit: String = "kg",
    val defaultSets: Int? = null,
    val defaultReps: Int? = null,
    val defaultWeight: Double? = null,
    val note: String = "",
    val status: String = "active",
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
