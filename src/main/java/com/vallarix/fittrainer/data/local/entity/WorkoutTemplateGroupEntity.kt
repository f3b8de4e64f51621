package com.vallarix.fittrainer.data.local.entity

/** 训练模板分组。 */
data class WorkoutTemplateGroupEntity(
    val id: Long = 0,
    val name: String,
    val sortOrder: Int = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
