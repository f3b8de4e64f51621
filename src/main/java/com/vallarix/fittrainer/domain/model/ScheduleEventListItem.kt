/*
 * Carries one schedule event as a flat, read-only record for list display, combining client,
 * workout, location, trainer, timing, status and payment fields.
 */
package com.vallarix.fittrainer.domain.model

/**
 * Being a data class, equality and copy cover every field, lists included. Callers must pass only
 * the fields without defaults. Nothing makes clientIds, clientNames and clientPhones the same
 * length, or participantCount match them. clientSummary defaults to placeholder text rather than
 * an empty string.
 */
data class ScheduleEventListItem(
    val id: Long,
    val clientId: Long?,
    val clientName: String,
    val clientIds: List<Long> = emptyList(),
    val clientNames: List<String> = emptyList(),
    val clientPhones: List<String> = emptyList(),
    val clientSummary: String = "Участники не указаны",
    val clientMessageNames: List<String> = emptyList(),
    val clientMessageSummary: String = "",
    val primaryClientPhone: String = "",
    val participantCount: Int = 0,
    val workoutPlanId: Long?,
    val workoutPlanTitle: String,
    val eventWorkoutId: Long? = null,
    val eventWorkoutTitle: String = "",
    val eventWorkoutItemCount: Int = 0,
    val eventWorkoutItems: List<ScheduleEventWorkoutExerciseListItem> = emptyList(),
    val locationId: Long?,
    val locationName: String,
    val trainerPersonId: Long?,
    val trainerNames: String,
    val startAt: Long,
    val endAt: Long,
    val title: String,
    val shortNote: String,
    val notes: String,
    val eventType: String,
    val trainingType: String,
    val status: String,
    val statusNote: String,
    val priceAmount: Double = 0.0,
    val incomeAmount: Double = 0.0,
    val isPaid: Boolean = false
)
