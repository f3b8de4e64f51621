/*
 * Builds exercise list items by attaching each exercise's group name. It then sorts them by group
 * order, then group name, then exercise name, comparing names case-insensitively. An exercise with
 * no group, or whose group id matches no group row, is labeled "Общие".
 */
package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.entity.ExerciseEntity
import com.vallarix.fittrainer.data.local.entity.ExerciseGroupEntity
import com.vallarix.fittrainer.domain.model.ExerciseListItem

internal class ExerciseListMapper {
    operator fun invoke(
        exercises: List<ExerciseEntity>,
        groups: List<ExerciseGroupEntity>,
    ): List<ExerciseListItem> {
        val groupsById = groups.associateBy { it.id }
        // The sort keys come from the group rows' sortOrder, keyed by id; the name map above only
        // supplies labels.
        val groupOrderById = groups.associate { it.id to it.sortOrder }
        return exercises
            .map { exercise ->
                val groupName = exercise.groupId?.let { groupsById[it]?.name}
                    ?: "Общие"
                ExerciseListItem(
                    id = exercise.id,
                    groupId = exercise.groupId,
                    groupName = groupName,
                    name = exercise.name,
                    unit = exercise.unit,
                    defaultSets = exercise.defaultSets,
                    defaultReps = exercise.defaultReps,
                    defaultWeight = exercise.defaultWeight,
                    note = exercise.note,
                    status = exercise.status,
                )
            }
            .sortedWith(
                // The general group goes last; groups without a known order go right before it
                compareBy<ExerciseListItem> { exercise ->
                    when {
                        // The name test ignores case, so a real group named "общие" also sorts to
                        // the end together with ungrouped exercises. Ties at that position are
                        // settled by the group-name and exercise-name keys.
                        exercise.groupName.equals("Общие", ignoreCase = true) -> Int.MAX_VALUE
                        else -> exercise.groupId?.let { groupOrderById[it] } ?: (Int.MAX_VALUE - 1)
                    }
                }
                    .thenBy { it.groupName.lowercase() }
                    .thenBy { it.name.lowercase() },
            )
    }
}
