package com.vallarix.fittrainer.data.local.entity

/**
 * Timestamps default to construction time; copy() keeps the old updatedAt unless a new one is set.
 */
data class TrainerEntity(
    val id: Long = 0,
    val fullName: String,
    val phone: String = "",
    val notes: String = "",
    val status: String = "active",
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
)
