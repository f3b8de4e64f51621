/*
 * Flat value for one duty event: trainer and location ids with names, a start-end span, status and
 * income defaulting to zero.
 */
package com.vallarix.fittrainer.domain.model

data class DutyEventListItem(
    val id: Long,
    val trainerId: Long?,
    val trainerPersonId: Long?,
    val trainerName: String,
    val locationId: Long,
    val locationName: String,
    val startAt: Long,
    val endAt: Long,
    val notes: String,
    val status: String,
    val incomeAmount: Double = 0.0
)
