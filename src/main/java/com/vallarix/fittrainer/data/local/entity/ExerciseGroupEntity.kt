/*
 * Room row for a named exercise group with a sortOrder and timestamps; exercises refer to it
 * through their groupId.
 */
package com.vallarix.fittrainer.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "exercise_groups")
data class ExerciseGroupEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val sortOrder: Int = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
