/*
 * Reads and changes exercises and their groups through the two DAOs, and exposes both tables as
 * flows built from the DAOs' observe streams. A group name given by a caller is looked up and, if
 * missing, created with the next sort order. The name "Общие" in any case maps to a null groupId
 * instead, so no method here stores a group under that name. Hiding an exercise sets its status to
 * "deleted" rather than removing the row. Regular groups keep sort orders in steps of 10, and are
 * renumbered after a delete or a move.
 */
package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.dao.ExerciseDao
import com.vallarix.fittrainer.data.local.dao.ExerciseGroupDao
import com.vallarix.fittrainer.data.local.entity.ExerciseEntity
import com.vallarix.fittrainer.data.local.entity.ExerciseGroupEntity
import com.vallarix.fittrainer.domain.model.ExerciseListItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

private const val GENERAL_GROUP_NAME = "Общие"

class ExerciseRepository(
    private val exerciseDao: ExerciseDao,
    private val exerciseGroupDao: ExerciseGroupDao,
) {
    /**
     * Re-emits whenever either table changes. An exercise with a null groupId, or one whose id is
     * missing from the group list, is labelled "Общие".
     */
    val allExercises: Flow<List<ExerciseListItem>> = combine(
        exerciseDao.observeAllExercises(),
        exerciseGroupDao.observeAllGroups(),
    ) { exercises, groups ->
        buildExerciseList(exercises, groups)
    }

    /**
     * Emits the regular group names with duplicates dropped, and "Общие" appended last on every
     * emission.
     */
    val exerciseGroups: Flow<List<String>> =
        GroupNamesFlow(exerciseGroupDao.observeAllGroups())

    /**
     * Returns null for a blank name or "Общие". When a group with this name is found, returns its
     * existing id without inserting a second row. Otherwise returns the id the DAO gives the new
     * row.
     */
    suspend fun addGroup(groupName: String): Long? {
        val cleanName = groupName.trim()
        if (cleanName.isBlank()) return null
        if (cleanName.equals("Общие", ignoreCase = true)) return null
        val existing = exerciseGroupDao.getGroupByName(cleanName)
        if (existing != null) return existing.id
        val now = System.currentTimeMillis()
        // The new group goes after all regular groups: with orders 10 and 20 it gets 30.
        val sortOrder = nextSortOrder()
        return exerciseGroupDao.insertGroup(
            ExerciseGroupEntity(
                name = cleanName,
                sortOrder = sortOrder,
                createdAt = now,
                updatedAt = now,
            )
        )
    }

    /**
     * Returns false without writing when either trimmed name is blank, the two names are equal,
     * either one is "Общие", the old group is not found, or another group already holds the new
     * name. Only name and updatedAt change, so id and sortOrder are kept.
     */
    suspend fun renameGroup(oldGroupName: String, newGroupName: String): Boolean {
        val oldName = oldGroupName.trim()
        val newName = newGroupName.trim()
        if (oldName.isBlank() || newName.isBlank() || oldName == newName) return false
        if (oldName.equals("Общие", ignoreCase = true) || newName.equals("Общие", ignoreCase = true)) return false

        val group = exerciseGroupDao.getGroupByName(oldName) ?: return false
        val duplicate = exerciseGroupDao.getGroupByName(newName)
        // A lookup that returns the group being renamed itself is not treated as a clash.
        if (duplicate != null && duplicate.id != group.id) return false

        exerciseGroupDao.updateGroup(
            group.copy(
                name = newName,
                updatedAt = System.currentTimeMillis(),
            )
        )
        return true
    }

    suspend fun deleteGroup(groupName: String): Boolean {
        val cleanName = groupName.trim()
        if (cleanName.isBlank() || cleanName.equals("Общие", ignoreCase = true)) return false
        val group = exerciseGroupDao.getGroupByName(cleanName) ?: return false

        val now = System.currentTimeMillis()
        // Exercises are moved out before the group row is deleted, so they end up in the general
        // group instead of keeping the removed id.
        exerciseDao.moveExercisesToGeneralGroup(group.id, now)
        exerciseGroupDao.deleteGroup(group)
        // Closes the gap left by the deleted group: orders 10, 20, 30 with the group at 20 deleted
        // become 10, 20.
        normalizeGroupSortOrders()
        return true
    }

    /**
     * A direction of -1 moves the group one place earlier, to a lower sortOrder; the next method
     * uses +1 to move it one place later.
     */
    suspend fun moveGroupUp(groupName: String): Boolean = moveGroup(groupName, -1)

    suspend fun moveGroupDown(groupName: String): Boolean = moveGroup(groupName, 1)

    suspend fun addExercise(
        groupName: String,
        exerciseName: String,
        unit: String,
        defaultSets: Int?,
        defaultReps: Int?,
        defaultWeight: Double?,
        note: String,
    ): Long? {
        val cleanName = exerciseName.trim()
        if (cleanName.isBlank()) return null

        val now = System.currentTimeMillis()
        // A blank group, "Общие" or "Без группы" gives groupId null. Any other name is looked up
        // and created on demand, so adding an exercise can also insert a group row stamped with
        // the same time.
        val groupId = groupName.trim().let { cleanGroup ->
            if (cleanGroup.isBlank() || cleanGroup.equals("Общие", ignoreCase = true) || cleanGroup == "Без группы") {
                null
            } else {
                exerciseGroupDao.getGroupByName(cleanGroup)?.id ?: exerciseGroupDao.insertGroup(
                    ExerciseGroupEntity(
                        name = cleanGroup,
                        sortOrder = nextSortOrder(),
                        createdAt = now,
                        updatedAt = now,
                    )
                )
            }
        }

        // A blank unit falls back to "kg", and a new exercise always starts as "active".
        val exercise = ExerciseEntity(
            groupId = groupId,
            name = cleanName,
            unit = unit.trim().ifBlank { "kg" },
            defaultSets = defaultSets,
            defaultReps = defaultReps,
            defaultWeight = defaultWeight,
            note = note.trim(),
            status = "active",
            createdAt = now,
            updatedAt = now,
        )
        return exerciseDao.insertExercise(exercise)
    }

    suspend fun updateExercise(
        exerciseId: Long,
        groupName: String,
        exerciseName: String,
        unit: String,
        defaultSets: Int?,
        defaultReps: Int?,
        defaultWeight: Double?,
        note: String,
        isHidden: Boolean,
    ) {
        // Returns silently, with nothing written, when the trimmed name is blank or no exercise
        // has this id.
        val cleanName = exerciseName.trim()
        if (cleanName.isBlank()) return
        val existing = exerciseDao.getExerciseById(exerciseId) ?: return
        val now = System.currentTimeMillis()
        val groupId = groupName.trim().let { cleanGroup ->
            if (cleanGroup.isBlank() || cleanGroup.equals("Общие", ignoreCase = true) || cleanGroup == "Без группы") {
                null
            } else {
                exerciseGroupDao.getGroupByName(cleanGroup)?.id ?: exerciseGroupDao.insertGroup(
                    ExerciseGroupEntity(
                        name = cleanGroup,
                        sortOrder = nextSortOrder(),
                        createdAt = now,
                        updatedAt = now,
                    )
                )
            }
        }

        // The copy keeps createdAt and any other field not listed here. isHidden set to true
        // stores "deleted", which buildExerciseList filters out, while false restores "active".
        exerciseDao.updateExercise(
            existing.copy(
                groupId = groupId,
                name = cleanName,
                unit = unit.trim().ifBlank { "kg" },
                defaultSets = defaultSets,
                defaultReps = defaultReps,
                defaultWeight = defaultWeight,
                note = note.trim(),
                status = if (isHidden) "deleted" else "active",
                updatedAt = now,
            )
        )
    }

    /**
     * Returns the number of exercises inserted. A draft is skipped when its trimmed name is blank
     * or when countExercisesByName reports that name as already present.
     */
    suspend fun importExercisesFromBasicCatalog(drafts: List<ExerciseImportDraft>): Int {
        var createdCount = 0
        drafts.forEach { draft ->
            val name = draft.exerciseName.trim()
            if (name.isBlank()) return@forEach
            if (exerciseDao.countExercisesByName(name) > 0) return@forEach

            val now = System.currentTimeMillis()
            // Unlike addExercise, this lookup treats "Без группы" as an ordinary group name, so it
            // can create a group with that name.
            val groupId = resolveGroupIdForImport(draft.groupName, now)
            val exercise = ExerciseEntity(
                groupId = groupId,
                name = name,
                unit = draft.unit.trim().ifBlank { "kg" },
                defaultSets = draft.defaultSets,
                defaultReps = draft.defaultReps,
                defaultWeight = draft.defaultWeight,
                note = draft.note.trim(),
                status = "active",
                createdAt = now,
                updatedAt = now,
            )
            exerciseDao.insertExercise(exercise)
            createdCount++
        }
        return createdCount
    }

    suspend fun moveExercisesToGroup(
        exerciseIds: Collection<Long>,
        groupName: String,
    ): Boolean {
        // Duplicates and ids of 0 or less are dropped, so [3, 3, 0, 5] becomes [3, 5]. The method
        // returns false only when no id remains.
        val ids = exerciseIds.distinct().filter { it > 0L }
        // A blank group name falls back to "Общие", which the check below maps to a null groupId.
        val cleanGroup = groupName.trim().ifBlank { "Общие" }
        if (ids.isEmpty()) return false
        val targetGroupId = when {
            cleanGroup.equals("Общие", ignoreCase = true) || cleanGroup == "Без группы" -> null
            else -> {
                exerciseGroupDao.getGroupByName(cleanGroup)?.id ?: exerciseGroupDao.insertGroup(
                    ExerciseGroupEntity(
                        name = cleanGroup,
                        sortOrder = nextSortOrder(),
                        createdAt = System.currentTimeMillis(),
                        updatedAt = System.currentTimeMillis(),
                    )
                )
            }
        }
        exerciseDao.moveExercisesToGroup(
            exerciseIds = ids,
            groupId = targetGroupId,
            updatedAt = System.currentTimeMillis(),
        )
        return true
    }

    /**
     * Soft-hides the exercises using the same id filtering as above. With no valid ids, it returns
     * without calling the DAO.
     */
    suspend fun hideExercises(exerciseIds: List<Long>) {
        val ids = exerciseIds.distinct().filter { it > 0L }
        if (ids.isEmpty()) return
        exerciseDao.markExercisesDeleted(
            exerciseIds = ids,
            updatedAt = System.currentTimeMillis(),
        )
    }

    suspend fun deleteAllExercisesAndGroups() {
        exerciseDao.deleteAllExercises()
        exerciseGroupDao.deleteAllGroups()
    }

    private suspend fun resolveGroupIdForImport(groupName: String, createdAt: Long): Long? {
        val cleanGroup = groupName.trim()
        if (cleanGroup.isBlank() || cleanGroup.equals("Общие", ignoreCase = true)) return null
        val existing = exerciseGroupDao.getGroupByName(cleanGroup)
        if (existing != null) return existing.id
        return exerciseGroupDao.insertGroup(
            ExerciseGroupEntity(
                name = cleanGroup,
                sortOrder = nextSortOrder(),
                createdAt = createdAt,
                updatedAt = createdAt,
            ),
        )
    }

    /**
     * Takes the highest regular sortOrder plus 10, with a floor of 10. No groups gives 0 + 10 =
     * 10, a maximum of 35 gives 45, and a maximum of -20 gives -10, which is raised to 10.
     */
    private suspend fun nextSortOrder(): Int {
        val maxSort = exerciseGroupDao.getAllGroupsOnce()
            .filterNot { it.name.equals("Общие", ignoreCase = true) }
            .maxOfOrNull { it.sortOrder } ?: 0
        return (maxSort + 10).coerceAtLeast(10)
    }

    private suspend fun normalizeGroupSortOrders() {
        val groups = orderedRegularGroups()
        applyGroupOrder(groups)
    }

    /**
     * Works on the regular groups in display order and moves the named group, matched exactly on
     * its trimmed name, one slot. It returns false when the group is not found or is already at
     * the edge, for example the first group moving up gets target -1.
     */
    private suspend fun moveGroup(groupName: String, direction: Int): Boolean {
        val cleanName = groupName.trim()
        if (cleanName.isBlank() || cleanName.equals("Общие", ignoreCase = true)) return false

        val groups = orderedRegularGroups().toMutableList()
        val currentIndex = groups.indexOfFirst { it.name == cleanName }
        if (currentIndex == -1) return false

        val targetIndex = currentIndex + direction
        if (targetIndex !in groups.indices) return false

        val moved = groups.removeAt(currentIndex)
        groups.add(targetIndex, moved)
        // With [A, B, C], moving C up gives [A, C, B], so orders 10, 20, 30 are written only to C
        // and B.
        applyGroupOrder(groups)
        return true
    }

    /**
     * The id tiebreak keeps the order fixed when groups share a sortOrder, so moves and
     * renumbering see the same sequence on every call.
     */
    private suspend fun orderedRegularGroups(): List<ExerciseGroupEntity> = exerciseGroupDao.getAllGroupsOnce()
        .filterNot { it.name.equals("Общие", ignoreCase = true) }
        .sortedWith(compareBy<ExerciseGroupEntity> { it.sortOrder }.thenBy { it.id })

    // Renumbers groups as 10, 20, 30, ... in list order, updating only those that changed.
    private suspend fun applyGroupOrder(groups: List<ExerciseGroupEntity>) {
        val now = System.currentTimeMillis()
        groups.forEachIndexed { index, group ->
            val expectedOrder = (index + 1) * 10
            if (group.sortOrder != expectedOrder) {
                exerciseGroupDao.updateGroup(group.copy(sortOrder = expectedOrder, updatedAt = now))
            }
        }
    }
}
