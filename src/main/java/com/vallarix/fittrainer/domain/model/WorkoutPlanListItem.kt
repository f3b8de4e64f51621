/*
 * Immutable list row for a planned workout, pairing nullable client and template group ids with
 * their display names; exercise drafts default to empty.
 */
package com.vallarix.fittrainer.domain.model

data class WorkoutPlanListItem(
    val id: Long,
    val clientId: Long?,
    val clientName: String,
    val templateGroupId: Long?,
    val templateGroupName: String,
    val plannedAt: Long,
    val title: String,
    val notes: String,
    val status: String,
    val exercisesPreview: String,
    val itemCount: Int,
    val exerciseDrafts: List<WorkoutExerciseDraft> = emptyList(),
)
