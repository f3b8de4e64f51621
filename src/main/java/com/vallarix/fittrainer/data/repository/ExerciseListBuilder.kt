/*
 * Turns exercise and group rows into UI list items. Rows with status "deleted" are dropped. Each
 * exercise takes its group's name, or "Общие" when its group id is null or matches no group. The
 * list is ordered by group sortOrder, then by group name, then by exercise name, with both names
 * compared in lowercase.
 */
package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.entity.ExerciseEntity
import com.vallarix.fittrainer.data.local.entity.ExerciseGroupEntity
import com.vallarix.fittrainer.domain.model.ExerciseListItem

/** Build sorted list of exercises for UI. */
internal suspend fun buildExerciseList(
    entities: List<ExerciseEntity>,
    groups: List<ExerciseGroupEntity>
): List<ExerciseListItem> {
    val groupById = groups.associateBy { it.id }
    val groupsSortOrder = groups.associate { it.id to it.sortOrder }
    return entities
        .filter { it.status != "deleted" }
        .map { entity ->
            val group = groupById[entity.groupId]
            ExerciseListItem(
                id = entity.id,
                groupId = entity.groupId,
                groupName = group?.name ?: "Общие",
                name = entity.name,
                unit = entity.unit,
                defaultSets = entity.defaultSets,
                defaultReps = entity.defaultReps,
                defaultWeight = entity.defaultWeight,
                note = entity.note,
                status = entity.status
            )
        }
        .sortedWith(compareBy<ExerciseListItem> { item ->
            // The general group always goes last, groups without a known order just before it
            if (item.groupName.equals("Общие", ignoreCase = true)) {
                // An exercise whose group is missing already carries the name "Общие" from the
                // mapping above, so it gets this key. That puts it after groups ordered, for
                // example, 10 and 20, and alongside any stored group named "Общие" in any case.
                Int.MAX_VALUE
            } else {
                item.groupId?.let { groupsSortOrder[it] } ?: Int.MAX_VALUE - 1
            }
        }.thenBy { it.groupName.lowercase() }.thenBy { it.name.lowercase() })
}
