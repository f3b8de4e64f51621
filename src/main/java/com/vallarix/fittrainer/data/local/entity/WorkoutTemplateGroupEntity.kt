package com.vallarix.fittrainer.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** 训练模板分组。 */
@Entity(tableName = "workout_template_groups")
data class WorkoutTemplateGroupEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val sortOrder: Int = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
