/*
 * Builds the list models the UI observes for exercises, workout templates and completed workout
 * logs, and performs the writes that create, edit, copy, complete and delete them across several
 * DAOs. Each observable list combines several DAO streams, joins them in memory by id and sorts
 * the result, so it re-emits whenever any source table changes. Write methods are suspend
 * functions that read current rows, then insert or update plans, items, logs and template groups
 * one call at a time. Any plan without a valid template group is attached to the built-in common
 * group, which ensureCommonTemplateGroup creates on demand. User-visible text comes from repoText,
 * which re-reads the language setting on each call.
 */
package com.vallarix.fittrainer.data.repository

import android.content.Context
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.data.local.dao.ClientDao
import com.vallarix.fittrainer.data.local.dao.ExerciseDao
import com.vallarix.fittrainer.data.local.dao.ExerciseGroupDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventDao
import com.vallarix.fittrainer.data.local.dao.WorkoutLogDao
import com.vallarix.fittrainer.data.local.dao.WorkoutLogItemDao
import com.vallarix.fittrainer.data.local.dao.WorkoutPlanDao
import com.vallarix.fittrainer.data.local.dao.WorkoutPlanItemDao
import com.vallarix.fittrainer.data.local.dao.WorkoutTemplateGroupDao
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutLogEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutLogItemEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanItemEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutTemplateGroupEntity
import com.vallarix.fittrainer.domain.model.ExerciseListItem
import com.vallarix.fittrainer.domain.model.WorkoutExerciseDraft
import com.vallarix.fittrainer.domain.model.WorkoutLogExerciseListItem
import com.vallarix.fittrainer.domain.model.WorkoutLogListItem
import com.vallarix.fittrainer.domain.model.WorkoutPlanListItem
import com.vallarix.fittrainer.i18n.AppLanguage
import com.vallarix.fittrainer.i18n.localizedSystemPersonName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Repository over the workout tables; it holds no cached state of its own, so every result comes
 * from the DAOs at the moment of the call or emission.
 */
class WorkoutRepository(
    private val appContext: Context,
    private val clientDao: ClientDao,
    private val exerciseDao: ExerciseDao,
    private val exerciseGroupDao: ExerciseGroupDao,
    private val workoutPlanDao: WorkoutPlanDao,
    private val workoutPlanItemDao: WorkoutPlanItemDao,
    private val workoutTemplateGroupDao: WorkoutTemplateGroupDao,
    private val workoutLogDao: WorkoutLogDao,
    private val workoutLogItemDao: WorkoutLogItemDao,
    private val scheduleEventDao: ScheduleEventDao
) {

    // Built-in template group that cannot be renamed, deleted or reordered.
    internal val commonGroupName = "Общие"

    /**
     * Passed straight through from the DAO without mapping or sorting.
     */
    val clients: Flow<List<ClientEntity>> =
        clientDao.observeAllClients()

    /**
     * Re-emits whenever either exercises or groups change. An exercise whose groupId is null or
     * points at a missing group is listed under commonGroupName. The result is sorted by group
     * name, then exercise name, e.g. group "Back"/"Row" comes before group "Legs"/"Lunge".
     */
    val exercises: Flow<List<ExerciseListItem>> =
        combine(
            exerciseDao.observeAllExercises(),
            exerciseGroupDao.observeAllGroups()
        ) { exerciseEntities, groupEntities ->
            val groupsById = groupEntities.associateBy { it.id }

            exerciseEntities.map { exercise ->
                val group = exercise.groupId?.let { groupsById[it] }

                ExerciseListItem(
                    id = exercise.id,
                    groupId = exercise.groupId,
                    groupName = group?.name ?: commonGroupName,
                    name = exercise.name,
                    unit = exercise.unit,
                    defaultSets = exercise.defaultSets,
                    defaultReps = exercise.defaultReps,
                    defaultWeight = exercise.defaultWeight,
                    note = exercise.note,
                    status = exercise.status
                )
            }.sortedWith(
                compareBy<ExerciseListItem> { it.groupName }
                    .thenBy { it.name }
            )
        }

    /**
     * Raw group rows; ordering is whatever the DAO emits, since no sort is applied here.
     */
    val templateGroups: Flow<List<WorkoutTemplateGroupEntity>> =
        workoutTemplateGroupDao.observeAllTemplateGroups()

    /**
     * Joins plans with clients, plan items and template groups, so editing any of the four tables
     * re-emits the whole list.
     */
    val workouts: Flow<List<WorkoutPlanListItem>> =
        combine(
            workoutPlanDao.observeAllWorkoutPlans(),
            clientDao.observeAllClients(),
            workoutPlanItemDao.observeAllWorkoutPlanItems(),
            workoutTemplateGroupDao.observeAllTemplateGroups()
        ) { workoutPlans, clients, allItems, templateGroups ->
            val clientsById = clients.associateBy { it.id }
            // Lookup maps built once per emission, so each plan is resolved without further DAO
            // queries.
            val groupsById = templateGroups.associateBy { it.id }
            // Items are bucketed by owning plan; a plan with no items gets an empty list, an empty
            // preview and itemCount 0.
            val itemsByPlanId = allItems.groupBy { it.workoutPlanId }

            // After mapping, plans are sorted with non-common groups first (false sorts before
            // true), then by the group's sortOrder (Int.MAX_VALUE when the plan has no group id or
            // the group is gone), then group name, then title. Example: groups A(sortOrder 2) and
            // B(sortOrder 1) list B's plans before A's, and plans in the common group come last.
            workoutPlans.map { workoutPlan ->
                val items = (itemsByPlanId[workoutPlan.id].orEmpty())
                    .sortedWith(
                        compareBy<WorkoutPlanItemEntity> { it.sortOrder }
                            .thenBy { it.id }
                    )
                // Null for plans without a group id or whose group row no longer exists; those
                // show commonGroupName.
                val templateGroup = workoutPlan.templateGroupId?.let { groupsById[it] }

                // The client name falls back to the common-template string when clientId is null,
                // the client is gone or has no display name. exerciseDrafts skips items whose
                // exerciseId is null, so its size can be smaller than itemCount.
                WorkoutPlanListItem(
                    id = workoutPlan.id,
                    clientId = workoutPlan.clientId,
                    clientName = workoutPlan.clientId
                        ?.let { clientsById[it]?.displayName?.let { name -> localizedSystemPersonName(name, repoContext()) } }
                        ?: repoText(R.string.workouts_common_template_client),
                    templateGroupId = workoutPlan.templateGroupId,
                    templateGroupName = templateGroup?.name ?: commonGroupName,
                    plannedAt = workoutPlan.plannedAt,
                    title = workoutPlan.title,
                    notes = workoutPlan.notes,
                    status = workoutPlan.status,
                    exercisesPreview = items.joinToString("\n") { item ->
                        buildPlanItemPreview(item)
                    },
                    itemCount = items.size,
                    exerciseDrafts = items.mapNotNull { item ->
                        item.exerciseId?.let { exerciseId ->
                            WorkoutExerciseDraft(
                                exerciseId = exerciseId,
                                sets = item.plannedSets,
                                reps = item.plannedReps,
                                weight = item.plannedWeight,
                                note = item.plannedNote,
                                unit = item.plannedUnit
                            )
                        }
                    }
                )
            }.sortedWith(
                compareBy<WorkoutPlanListItem> { it.templateGroupName == commonGroupName }
                    .thenBy { workout -> workout.templateGroupId?.let { groupsById[it]?.sortOrder } ?: Int.MAX_VALUE }
                    .thenBy { it.templateGroupName }
                    .thenBy { it.title }
            )
        }

    /**
     * Joins logs with clients and log items; logs keep the order the DAO emits because no sort is
     * applied to them.
     */
    val workoutLogs: Flow<List<WorkoutLogListItem>> =
        combine(
            workoutLogDao.observeAllWorkoutLogs(),
            clientDao.observeAllClients(),
            workoutLogItemDao.observeAllWorkoutLogItems()
        ) { workoutLogs, clients, allItems ->
            val clientsById = clients.associateBy { it.id }
            // Groups all log items by owning log so each log's exercises come from one in-memory
            // map.
            val itemsByLogId = allItems.groupBy { it.workoutLogId }

            // Each log's items are ordered by sortOrder with id as tiebreak, then converted to
            // list models that carry both planned and actual values.
            workoutLogs.map { workoutLog ->
                val items = (itemsByLogId[workoutLog.id].orEmpty())
                    .sortedWith(
                        compareBy<WorkoutLogItemEntity> { it.sortOrder }
                            .thenBy { it.id }
                    )
                    .map { item ->
                        WorkoutLogExerciseListItem(
                            id = item.id,
                            workoutLogId = item.workoutLogId,
                            exerciseId = item.exerciseId,
                            exerciseNameSnapshot = item.exerciseNameSnapshot,
                            groupNameSnapshot = item.groupNameSnapshot,
                            sortOrder = item.sortOrder,
                            plannedSets = item.plannedSets,
                            plannedReps = item.plannedReps,
                            plannedWeight = item.plannedWeight,
                            plannedUnit = item.plannedUnit,
                            plannedNote = item.plannedNote,
                            actualSets = item.actualSets,
                            actualReps = item.actualReps,
                            actualWeight = item.actualWeight,
                            actualUnit = item.actualUnit,
                            actualNote = item.actualNote
                        )
                    }

                // The preview is built from actual values through buildLogItemPreview; a log whose
                // client row is gone shows the client-not-found string.
                WorkoutLogListItem(
                    id = workoutLog.id,
                    workoutPlanId = workoutLog.workoutPlanId,
                    clientId = workoutLog.clientId,
                    clientName = clientsById[workoutLog.clientId]?.displayName?.let { localizedSystemPersonName(it, repoContext()) } ?: repoText(R.string.workouts_client_not_found),
                    performedAt = workoutLog.performedAt,
                    title = workoutLog.title,
                    notes = workoutLog.notes,
                    status = workoutLog.status,
                    exercisesPreview = items.joinToString("\n") { item ->
                        buildLogItemPreview(item)
                    },
                    itemCount = items.size,
                    items = items
                )
            }
        }

    /**
     * Returns null for a blank name and the existing id when a group already has the trimmed name,
     * so no duplicate is inserted. The common group is left out of the max because its sortOrder
     * is Int.MAX_VALUE, and adding one to it would overflow; e.g. regular groups at 1 and 3 give
     * the new group 4, and no regular groups give 1.
     */
    suspend fun createTemplateGroup(name: String): Long? {
        val normalizedName = name.trim()
        if (normalizedName.isBlank()) return null

        // A name match returns early, before any sort order is computed.
        workoutTemplateGroupDao.getTemplateGroupByName(normalizedName)?.let { return it.id }

        val maxOrder = workoutTemplateGroupDao.getAllTemplateGroupsOnce()
            .filterNot { it.name == commonGroupName }
            .maxOfOrNull { it.sortOrder }
            ?: 0
        val now = System.currentTimeMillis()

        return workoutTemplateGroupDao.insertTemplateGroup(
            WorkoutTemplateGroupEntity(
                name = normalizedName,
                sortOrder = maxOrder + 1,
                createdAt = now,
                updatedAt = now
            )
        )
    }

    /**
     * Returns false when the group is missing, is the common group, the new name is blank, or
     * another group already uses that name. Renaming a group to its own current name passes the
     * duplicate check because the match has the same id.
     */
    suspend fun renameTemplateGroup(groupId: Long, newName: String): Boolean {
        val group = workoutTemplateGroupDao.getTemplateGroupById(groupId) ?: return false
        val normalizedName = newName.trim()

        if (group.name == commonGroupName || normalizedName.isBlank()) return false

        val duplicate = workoutTemplateGroupDao.getTemplateGroupByName(normalizedName)
        if (duplicate != null && duplicate.id != groupId) return false

        workoutTemplateGroupDao.updateTemplateGroup(
            group.copy(
                name = normalizedName,
                updatedAt = System.currentTimeMillis()
            )
        )

        return true
    }

    /**
     * The common group is refused. Its plans are first moved to the common group, which is created
     * if needed, and only then is the group row deleted, so those plans never point at a removed
     * id.
     */
    suspend fun deleteTemplateGroup(groupId: Long): Boolean {
        val group = workoutTemplateGroupDao.getTemplateGroupById(groupId) ?: return false

        if (group.name == commonGroupName) return false

        val commonGroupId = ensureCommonTemplateGroup()
        val now = System.currentTimeMillis()

        workoutPlanDao.moveWorkoutPlansToTemplateGroup(
            oldGroupId = groupId,
            newGroupId = commonGroupId,
            updatedAt = now
        )
        workoutTemplateGroupDao.deleteTemplateGroup(group)

        return true
    }

    /**
     * Works only on regular groups sorted by sortOrder then id. Index 0 (already first) and -1
     * (not found, or the common group) both return false; otherwise sort orders are swapped with
     * the previous group.
     */
    suspend fun moveTemplateGroupUp(groupId: Long): Boolean {
        val groups = sortedRegularTemplateGroups()
        val index = groups.indexOfFirst { it.id == groupId }
        if (index <= 0) return false
        swapTemplateGroupSort(groups[index], groups[index - 1])
        return true
    }

    /**
     * Returns false for the last group or an id not in the regular list; otherwise swaps with the
     * next group.
     */
    suspend fun moveTemplateGroupDown(groupId: Long): Boolean {
        val groups = sortedRegularTemplateGroups()
        val index = groups.indexOfFirst { it.id == groupId }
        if (index < 0 || index >= groups.lastIndex) return false
        swapTemplateGroupSort(groups[index], groups[index + 1])
        return true
    }

    /**
     * Creates an empty template with no client and no items; a blank title returns null, and an
     * invalid group id falls back to the common group.
     */
    suspend fun createTemplateShell(title: String, templateGroupId: Long?): Long? {
        val normalizedTitle = title.trim()
        if (normalizedTitle.isBlank()) return null

        val now = System.currentTimeMillis()
        val resolvedTemplateGroupId = resolveTemplateGroupId(templateGroupId)

        return workoutPlanDao.insertWorkoutPlan(
            WorkoutPlanEntity(
                clientId = null,
                templateGroupId = resolvedTemplateGroupId,
                plannedAt = now,
                title = normalizedTitle,
                notes = "",
                status = "planned",
                createdAt = now,
                updatedAt = now
            )
        )
    }

    /**
     * Returns false without writing anything when no drafts are given or none of their exercises
     * still exist, because all drafts are resolved before the plan row is inserted.
     */
    suspend fun createWorkoutWithExercises(
        clientId: Long?,
        templateGroupId: Long? = null,
        title: String,
        workoutNotes: String,
        draftItems: List<WorkoutExerciseDraft>
    ): Boolean {
        if (draftItems.isEmpty()) return false

        val now = System.currentTimeMillis()
        val resolvedTemplateGroupId = resolveTemplateGroupId(templateGroupId)

        // Drafts whose exercise no longer exists are skipped.
        val resolvedItems = draftItems.mapNotNull { draft ->
            val exercise = exerciseDao.getExerciseById(draft.exerciseId) ?: return@mapNotNull null
            // A missing or unset exercise group leaves group null, stored as an empty
            // groupNameSnapshot.
            val group = exercise.groupId?.let { groupId ->
                exerciseGroupDao.getGroupById(groupId)
            }
            Triple(draft, exercise, group)
        }

        // Stops here so no plan row is created without items.
        if (resolvedItems.isEmpty()) return false

        // A blank title is replaced by the localized template fallback; the insert returns the id
        // that the items below point to.
        val newPlanId = workoutPlanDao.insertWorkoutPlan(
            WorkoutPlanEntity(
                clientId = clientId,
                templateGroupId = resolvedTemplateGroupId,
                plannedAt = now,
                title = title.trim().ifBlank { repoText(R.string.workouts_template_fallback) },
                notes = workoutNotes.trim(),
                status = "planned",
                createdAt = now,
                updatedAt = now
            )
        )

        // sortOrder is the position among resolved drafts, so skipped drafts leave no gaps: drafts
        // A, B (exercise deleted), C become A=0, C=1. Exercise and group names are copied as
        // snapshots, and a blank draft unit falls back to the exercise's unit.
        val items = resolvedItems.mapIndexed { index, (draft, exercise, group) ->
            WorkoutPlanItemEntity(
                workoutPlanId = newPlanId,
                exerciseId = exercise.id,
                exerciseNameSnapshot = exercise.name,
                groupNameSnapshot = group?.name.orEmpty(),
                sortOrder = index,
                plannedSets = draft.sets,
                plannedReps = draft.reps,
                plannedWeight = draft.weight,
                plannedUnit = draft.unit.ifBlank { exercise.unit },
                plannedNote = draft.note.trim(),
                createdAt = now,
                updatedAt = now
            )
        }

        workoutPlanItemDao.insertWorkoutPlanItems(items)

        return true
    }

    /**
     * Returns false only when the plan is missing; unlike creation, an empty or fully unresolvable
     * draft list is accepted and leaves the template with no items. plannedAt and createdAt are
     * kept from the existing row through copy.
     */
    suspend fun updateWorkoutTemplate(
        workoutPlanId: Long,
        templateGroupId: Long?,
        title: String,
        workoutNotes: String,
        draftItems: List<WorkoutExerciseDraft>
    ): Boolean {
        val plan = workoutPlanDao.getWorkoutPlanById(workoutPlanId) ?: return false
        val now = System.currentTimeMillis()
        val resolvedTemplateGroupId = resolveTemplateGroupId(templateGroupId)

        // Drafts whose exercise no longer exists are skipped, as in createWorkoutWithExercises.
        val resolvedItems = draftItems.mapNotNull { draft ->
            val exercise = exerciseDao.getExerciseById(draft.exerciseId) ?: return@mapNotNull null
            val group = exercise.groupId?.let { groupId ->
                exerciseGroupDao.getGroupById(groupId)
            }
            Triple(draft, exercise, group)
        }

        // An edited template is detached from any client.
        workoutPlanDao.updateWorkoutPlan(
            plan.copy(
                clientId = null,
                templateGroupId = resolvedTemplateGroupId,
                title = title.trim().ifBlank { repoText(R.string.workouts_template_fallback) },
                notes = workoutNotes.trim(),
                status = plan.status.ifBlank { "planned" },
                updatedAt = now
            )
        )

        // Items are replaced wholesale: all old rows are deleted and the current drafts
        // reinserted, so item ids change and every item gets a fresh createdAt.
        workoutPlanItemDao.deleteItemsForWorkoutPlan(workoutPlanId)

        val items = resolvedItems.mapIndexed { index, (draft, exercise, group) ->
            WorkoutPlanItemEntity(
                workoutPlanId = workoutPlanId,
                exerciseId = exercise.id,
                exerciseNameSnapshot = exercise.name,
                groupNameSnapshot = group?.name.orEmpty(),
                sortOrder = index,
                plannedSets = draft.sets,
                plannedReps = draft.reps,
                plannedWeight = draft.weight,
                plannedUnit = draft.unit.ifBlank { exercise.unit },
                plannedNote = draft.note.trim(),
                createdAt = now,
                updatedAt = now
            )
        }

        // Skips the insert call when there is nothing to add.
        if (items.isNotEmpty()) {
            workoutPlanItemDao.insertWorkoutPlanItems(items)
        }

        return true
    }

    /**
     * Copies a template as a new client-less plan titled with the source title plus the localized
     * duplicate suffix, e.g. "Legs" plus the suffix. Items are renumbered 0, 1, 2 in the order the
     * DAO returns them; exercise ids and name snapshots are copied as they are.
     */
    suspend fun duplicateWorkoutTemplate(workoutPlanId: Long): Boolean {
        val sourcePlan = workoutPlanDao.getWorkoutPlanById(workoutPlanId) ?: return false
        val sourceItems = workoutPlanItemDao.getItemsForWorkoutPlan(workoutPlanId)
        val now = System.currentTimeMillis()
        val baseTitle = sourcePlan.title.trim().ifBlank { repoText(R.string.workouts_template_fallback) }
        // A source plan without a group id is placed in the common group.
        val templateGroupId = sourcePlan.templateGroupId ?: ensureCommonTemplateGroup()

        val newPlanId = workoutPlanDao.insertWorkoutPlan(
            WorkoutPlanEntity(
                clientId = null,
                templateGroupId = templateGroupId,
                plannedAt = now,
                title = "$baseTitle ${repoText(R.string.workouts_duplicate_suffix)}",
                notes = sourcePlan.notes,
                status = sourcePlan.status.ifBlank { "planned" },
                createdAt = now,
                updatedAt = now
            )
        )

        val copiedItems = sourceItems.mapIndexed { index, item ->
            WorkoutPlanItemEntity(
                workoutPlanId = newPlanId,
                exerciseId = item.exerciseId,
                exerciseNameSnapshot = item.exerciseNameSnapshot,
                groupNameSnapshot = item.groupNameSnapshot,
                sortOrder = index,
                plannedSets = item.plannedSets,
                plannedReps = item.plannedReps,
                plannedWeight = item.plannedWeight,
                plannedUnit = item.plannedUnit,
                plannedNote = item.plannedNote,
                createdAt = now,
                updatedAt = now
            )
        }

        if (copiedItems.isNotEmpty()) {
            workoutPlanItemDao.insertWorkoutPlanItems(copiedItems)
        }

        return true
    }

    /**
     * Returns false if the plan is missing; its items are deleted before the plan row itself.
     */
    suspend fun deleteWorkoutTemplate(workoutPlanId: Long): Boolean {
        workoutPlanDao.getWorkoutPlanById(workoutPlanId) ?: return false

        workoutPlanItemDao.deleteItemsForWorkoutPlan(workoutPlanId)
        workoutPlanDao.deleteWorkoutPlanById(workoutPlanId)

        return true
    }

    /**
     * Only client-assigned plans can be completed, and a plan that already has a log is refused,
     * so each plan yields at most one log. The steps write the log, its items, the plan status and
     * then the linked schedule events' status, all stamped with the same time.
     */
    suspend fun completeWorkoutPlan(workoutPlanId: Long): Boolean {
        val plan = workoutPlanDao.getWorkoutPlanById(workoutPlanId) ?: return false
        val clientId = plan.clientId ?: return false
        // This check makes repeated calls for the same plan return false instead of creating a
        // second log.
        if (workoutLogDao.getWorkoutLogByPlanId(workoutPlanId) != null) return false

        val sourceItems = workoutPlanItemDao.getItemsForWorkoutPlan(workoutPlanId)
        val now = System.currentTimeMillis()

        val logId = workoutLogDao.insertWorkoutLog(
            WorkoutLogEntity(
                clientId = clientId,
                workoutPlanId = plan.id,
                performedAt = now,
                title = plan.title.ifBlank { repoText(R.string.workouts_completed_workout_title) },
                notes = plan.notes,
                status = "completed",
                createdAt = now,
                updatedAt = now
            )
        )

        // Actual values start out equal to the planned ones.
        workoutLogItemDao.insertWorkoutLogItems(
            sourceItems.map { item ->
                WorkoutLogItemEntity(
                    workoutLogId = logId,
                    exerciseId = item.exerciseId,
                    exerciseNameSnapshot = item.exerciseNameSnapshot,
                    groupNameSnapshot = item.groupNameSnapshot,
                    sortOrder = item.sortOrder,
                    plannedSets = item.plannedSets,
                    plannedReps = item.plannedReps,
                    plannedWeight = item.plannedWeight,
                    plannedUnit = item.plannedUnit,
                    plannedNote = item.plannedNote,
                    actualSets = item.plannedSets,
                    actualReps = item.plannedReps,
                    actualWeight = item.plannedWeight,
                    actualUnit = item.plannedUnit,
                    actualNote = "",
                    createdAt = now,
                    updatedAt = now
                )
            }
        )

        // The plan stays in place with status "completed"; its items are not changed.
        workoutPlanDao.updateWorkoutPlan(
            plan.copy(
                status = "completed",
                updatedAt = now
            )
        )

        // Schedule events tied to this plan are marked completed with the same timestamp.
        scheduleEventDao.updateStatusForWorkoutPlan(
            workoutPlanId = workoutPlanId,
            status = "completed",
            updatedAt = now
        )

        return true
    }

    /**
     * Creates a new plan for the same client in the common group, whose notes hold the log's
     * performed time; a log without items returns false before anything is written. sortOrder is
     * copied from the log items, e.g. actualSets null with plannedSets 3 yields plannedSets 3, and
     * a blank actualUnit takes plannedUnit.
     */
    suspend fun repeatWorkoutLogAsPlan(workoutLogId: Long): Boolean {
        val workoutLog = workoutLogDao.getWorkoutLogById(workoutLogId) ?: return false
        val sourceLogItems = workoutLogItemDao.getItemsForWorkoutLog(workoutLogId)
        if (sourceLogItems.isEmpty()) return false

        val now = System.currentTimeMillis()
        val commonGroupId = ensureCommonTemplateGroup()
        val newPlanId = workoutPlanDao.insertWorkoutPlan(
            WorkoutPlanEntity(
                clientId = workoutLog.clientId,
                templateGroupId = commonGroupId,
                plannedAt = now,
                title = workoutLog.title.ifBlank { repoText(R.string.workouts_repeated_workout_title) },
                notes = repoText(R.string.workouts_repeat_note, formatTimestampForNote(workoutLog.performedAt)),
                status = "planned",
                createdAt = now,
                updatedAt = now
            )
        )

        // Actual values become the new plan, falling back to the old plan where missing.
        workoutPlanItemDao.insertWorkoutPlanItems(
            sourceLogItems.map { item ->
                WorkoutPlanItemEntity(
                    workoutPlanId = newPlanId,
                    exerciseId = item.exerciseId,
                    exerciseNameSnapshot = item.exerciseNameSnapshot,
                    groupNameSnapshot = item.groupNameSnapshot,
                    sortOrder = item.sortOrder,
                    plannedSets = item.actualSets ?: item.plannedSets,
                    plannedReps = item.actualReps ?: item.plannedReps,
                    plannedWeight = item.actualWeight ?: item.plannedWeight,
                    plannedUnit = item.actualUnit.ifBlank { item.plannedUnit },
                    plannedNote = item.actualNote.ifBlank { item.plannedNote },
                    createdAt = now,
                    updatedAt = now
                )
            }
        )

        return true
    }

    /**
     * Overwrites all three actual numbers exactly as given, so passing null clears a value; the
     * note is trimmed and actualUnit is left unchanged. Returns false when the item is missing.
     */
    suspend fun updateWorkoutLogItemFact(
        itemId: Long,
        actualSets: Int?,
        actualReps: Int?,
        actualWeight: Double?,
        actualNote: String
    ): Boolean {
        val item = workoutLogItemDao.getWorkoutLogItemById(itemId) ?: return false
        val now = System.currentTimeMillis()

        workoutLogItemDao.updateWorkoutLogItem(
            item.copy(
                actualSets = actualSets,
                actualReps = actualReps,
                actualWeight = actualWeight,
                actualNote = actualNote.trim(),
                updatedAt = now
            )
        )

        return true
    }

    /**
     * Deletes child rows before their parents: log items, logs, plan items, plans, then groups.
     * Clients, exercises and schedule events are left as they are; the common group is removed as
     * well and is recreated on the next call that needs it.
     */
    suspend fun deleteAllWorkouts() {
        workoutLogItemDao.deleteAllWorkoutLogItems()
        workoutLogDao.deleteAllWorkoutLogs()
        workoutPlanItemDao.deleteAllWorkoutPlanItems()
        workoutPlanDao.deleteAllWorkoutPlans()
        workoutTemplateGroupDao.deleteAllTemplateGroups()
    }

    /**
     * Finds the common group by name or inserts it with sortOrder Int.MAX_VALUE, placing it after
     * every regular group when groups are ordered by sortOrder.
     */
    private suspend fun ensureCommonTemplateGroup(): Long {
        workoutTemplateGroupDao.getTemplateGroupByName(commonGroupName)?.let { return it.id }

        val now = System.currentTimeMillis()
        return workoutTemplateGroupDao.insertTemplateGroup(
            WorkoutTemplateGroupEntity(
                name = commonGroupName,
                sortOrder = Int.MAX_VALUE,
                createdAt = now,
                updatedAt = now
            )
        )
    }

    /**
     * Null, zero, negative or unknown ids all resolve to the common group id; e.g. 0 skips the
     * lookup and creates or reuses the common group.
     */
    private suspend fun resolveTemplateGroupId(templateGroupId: Long?): Long {
        val existingGroup = templateGroupId
            ?.takeIf { it > 0 }
            ?.let { workoutTemplateGroupDao.getTemplateGroupById(it) }

        return existingGroup?.id ?: ensureCommonTemplateGroup()
    }

    /**
     * Regular groups in display order: sortOrder ascending with id as tiebreak, common group
     * excluded.
     */
    private suspend fun sortedRegularTemplateGroups(): List<WorkoutTemplateGroupEntity> =
        workoutTemplateGroupDao.getAllTemplateGroupsOnce()
            .filterNot { it.name == commonGroupName }
            .sortedWith(
                compareBy<WorkoutTemplateGroupEntity> { it.sortOrder }
                    .thenBy { it.id }
            )

    /**
     * Both copies are built from the rows read before any update, so the second write still sees
     * the old current.sortOrder; e.g. orders 2 and 5 become 5 and 2.
     */
    private suspend fun swapTemplateGroupSort(
        current: WorkoutTemplateGroupEntity,
        neighbor: WorkoutTemplateGroupEntity
    ) {
        val now = System.currentTimeMillis()

        workoutTemplateGroupDao.updateTemplateGroup(
            current.copy(
                sortOrder = neighbor.sortOrder,
                updatedAt = now
            )
        )
        workoutTemplateGroupDao.updateTemplateGroup(
            neighbor.copy(
                sortOrder = current.sortOrder,
                updatedAt = now
            )
        )
    }

    /**
     * Uses the combined sets/reps/weight string only when all three are set; otherwise it adds
     * whichever parts exist, joined by ", ". Example: sets 3, reps 10, weight 20.0, unit "кг"
     * passes "3", "10", "20", "kg" to the full format; with no values at all only the exercise
     * name is returned.
     */
    private fun buildPlanItemPreview(item: WorkoutPlanItemEntity): String {
        val parts = mutableListOf<String>()

        if (item.plannedSets != null && item.plannedReps != null && item.plannedWeight != null) {
            parts += repoText(
                R.string.workouts_plan_weight_full,
                item.plannedSets.toString(),
                item.plannedReps.toString(),
                formatNumber(item.plannedWeight),
                normalizeWorkoutUnit(item.plannedUnit)
            )
        } else {
            item.plannedSets?.let { parts += repoText(R.string.workouts_plan_sets_only, it.toString()) }
            item.plannedReps?.let { parts += repoText(R.string.workouts_plan_reps_only, it.toString()) }
            item.plannedWeight?.let { parts += "${formatNumber(it)} ${normalizeWorkoutUnit(item.plannedUnit)}" }
        }

        val plan = parts.joinToString(", ")

        return if (plan.isBlank()) {
            item.exerciseNameSnapshot
        } else {
            "${item.exerciseNameSnapshot}: $plan"
        }
    }

    /**
     * Same layout as the plan preview but built from actual values, with the joined text wrapped
     * in the localized actual prefix.
     */
    private fun buildLogItemPreview(item: WorkoutLogExerciseListItem): String {
        val parts = mutableListOf<String>()

        if (item.actualSets != null && item.actualReps != null && item.actualWeight != null) {
            parts += repoText(
                R.string.workouts_plan_weight_full,
                item.actualSets.toString(),
                item.actualReps.toString(),
                formatNumber(item.actualWeight),
                normalizeWorkoutUnit(item.actualUnit)
            )
        } else {
            item.actualSets?.let { parts += repoText(R.string.workouts_plan_sets_only, it.toString()) }
            item.actualReps?.let { parts += repoText(R.string.workouts_plan_reps_only, it.toString()) }
            item.actualWeight?.let { parts += "${formatNumber(it)} ${normalizeWorkoutUnit(item.actualUnit)}" }
        }

        val accomplished = parts.joinToString(", ")

        return if (accomplished.isBlank()) {
            item.exerciseNameSnapshot
        } else {
            "${item.exerciseNameSnapshot}: " + repoText(R.string.workouts_actual_prefix, accomplished)
        }
    }

    /**
     * Trims and lowercases before matching, so " KG " becomes "kg" and the listed Cyrillic
     * spellings map to "kg", "min" or "sec". Anything else is returned trimmed in its original
     * case, and a blank unit becomes the localized fallback.
     */
    private fun normalizeWorkoutUnit(rawUnit: String): String {
        val normalizedUnit = rawUnit.trim().lowercase()

        return when (normalizedUnit) {
            "кг", "kg" -> "kg"
            "мин", "минута", "минуты", "минут", "min" -> "min"
            "сек", "секунда", "секунды", "секунд", "sec" -> "sec"
            else -> rawUnit.trim().ifBlank { repoText(R.string.workouts_unit_fallback) }
        }
    }

    /**
     * Whole numbers drop the decimal part, e.g. 20.0 gives "20", while 22.5 stays "22.5".
     */
    private fun formatNumber(value: Double): String {
        return if (value % 1.0 == 0.0) {
            value.toInt().toString()
        } else {
            value.toString()
        }
    }

    /**
     * A new formatter is made for each call, using the default locale and day.month.year
     * hours:minutes, e.g. "05.03.2024 18:30".
     */
    private fun formatTimestampForNote(timestamp: Long): String {
        val formatter = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
        return formatter.format(Date(timestamp))
    }

    /**
     * Reads the language mode from settings on every call, defaulting to "system" when unset, so a
     * language change applies to the next string without rebuilding the repository.
     */
    private fun repoContext(): android.content.Context {
        val mode = appContext.getSharedPreferences(SETTINGS_PREFS_NAME, android.content.Context.MODE_PRIVATE)
            .getString(KEY_APP_LANGUAGE_MODE, "system")
        return AppLanguage.localizedContext(appContext, mode)
    }

    /**
     * Calls getString without format arguments when none are passed, and with them otherwise.
     */
    private fun repoText(resId: Int, vararg args: Any): String {
        val localizedContext = repoContext()
        return if (args.isEmpty()) localizedContext.getString(resId) else localizedContext.getString(resId, *args)
    }

    /**
     * Settings file and key read by repoContext to choose the language.
     */
    companion object {
        private const val KEY_APP_LANGUAGE_MODE = "app_language_mode"
        private const val SETTINGS_PREFS_NAME = "fittrainer_settings"
    }
}
