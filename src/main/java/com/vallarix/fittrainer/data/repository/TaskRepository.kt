/*
 * Exposes tasks, clients and locations as database-backed flows and writes task changes through
 * the DAOs. The task flow joins task rows with client and location lists, drops soft-deleted tasks
 * and resolves related names for display. Writes trim input, ignore blank titles, stamp the
 * current clock and map the important flag to a priority string. Deletion only changes a row's
 * status, which is why the read path filters on status.
 */
package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.dao.ClientDao
import com.vallarix.fittrainer.data.local.dao.LocationDao
import com.vallarix.fittrainer.data.local.dao.TaskDao
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.data.local.entity.LocationEntity
import com.vallarix.fittrainer.data.local.entity.TaskEntity
import com.vallarix.fittrainer.domain.model.TaskListItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class TaskRepository(
    private val taskDao: TaskDao,
    private val clientDao: ClientDao,
    private val locationDao: LocationDao
) {

    /**
     * Includes deleted clients, so tasks that still point at a removed client keep showing its
     * name.
     */
    val clients: Flow<List<ClientEntity>> = clientDao.observeAllClientsIncludingDeleted()
    val locations: Flow<List<LocationEntity>> = locationDao.observeAllLocationsIncludingDeleted()
    /**
     * Re-emits whenever tasks, clients or locations change; an id with no matching row, or no id
     * at all, yields an empty name rather than null.
     */
    val tasks: Flow<List<TaskListItem>> = combine(
        taskDao.observeAllTasks(),
        clients,
        locations
    ) { taskEntities, clientEntities, locationEntities ->
        val clientsById = clientEntities.associateBy { it.id }
        val locationsById = locationEntities.associateBy { it.id }

        // Only rows whose status is exactly "deleted" are hidden; any other status value passes
        // through.
        taskEntities
            .filter { it.status != "deleted" }
            .map { task ->
                TaskListItem(
                    id = task.id,
                    title = task.title,
                    notes = task.notes,
                    dueAt = task.dueAt,
                    isCompleted = task.isCompleted,
                    completedAt = task.completedAt,
                    relatedClientId = task.relatedClientId,
                    relatedClientName =
                        task.relatedClientId?.let { clientId ->
                            clientsById[clientId]?.displayName
                        }.orEmpty(),
                    relatedLocationId = task.relatedLocationId,
                    relatedLocationName =
                        task.relatedLocationId?.let { locationId ->
                            locationsById[locationId]?.name
                        }.orEmpty(),
                    priority = task.priority,
                    status = task.status,
                    createdAt = task.createdAt,
                    updatedAt = task.updatedAt
                )
            }
    }

    suspend fun addTask(
        title: String,
        notes: String,
        dueAt: Long?,
        isCompleted: Boolean,
        completedAt: Long?,
        relatedClientId: Long?,
        relatedLocationId: Long?,
        isImportant: Boolean
    ) {
        // A title that is empty after trimming makes the call a silent no-op, with no error
        // reported to the caller.
        val trimmedTitle = title.trim()
        if (trimmedTitle.isBlank()) {
            return
        }

        val now = System.currentTimeMillis()
        // For a completed task, a missing completedAt falls back to now; an open task always
        // stores null, whatever was passed.
        taskDao.insertTask(
            TaskEntity(
                title = trimmedTitle,
                notes = notes.trim(),
                dueAt = dueAt,
                isCompleted = isCompleted,
                completedAt = if (isCompleted) completedAt ?: now else null,
                relatedClientId = relatedClientId,
                relatedLocationId = relatedLocationId,
                priority = if (isImportant) "important" else "normal",
                status = "active",
                createdAt = now,
                updatedAt = now
            )
        )
    }

    suspend fun updateTask(
        taskId: Long,
        title: String,
        notes: String,
        dueAt: Long?,
        isCompleted: Boolean,
        completedAt: Long?,
        relatedClientId: Long?,
        relatedLocationId: Long?,
        isImportant: Boolean
    ) {
        val trimmedTitle = title.trim()
        if (trimmedTitle.isBlank()) {
            return
        }

        // An unknown id silently does nothing, and copy keeps createdAt and any unlisted fields
        // from the stored row.
        val currentTask = taskDao.getTaskById(taskId) ?: return
        val now = System.currentTimeMillis()
        // completedAt prefers the passed value, then the stored one, then now, so re-saving a
        // finished task with null keeps a stored 500 rather than restamping it; status is reset to
        // active.
        taskDao.updateTask(
            currentTask.copy(
                title = trimmedTitle,
                notes = notes.trim(),
                dueAt = dueAt,
                isCompleted = isCompleted,
                completedAt = if (isCompleted) completedAt ?: currentTask.completedAt ?: now else null,
                relatedClientId = relatedClientId,
                relatedLocationId = relatedLocationId,
                priority = if (isImportant) "important" else "normal",
                status = "active",
                updatedAt = now
            )
        )
    }

    /**
     * Delegates to dedicated DAO calls without loading the row, passing the same timestamp twice
     * when completing.
     */
    suspend fun setTaskCompleted(taskId: Long, isCompleted: Boolean) {
        val now = System.currentTimeMillis()
        if (isCompleted) {
            taskDao.markTaskCompleted(taskId, now, now)
        } else {
            taskDao.markTaskOpen(taskId, now)
        }
    }

    suspend fun deleteTask(taskId: Long) {
        // Missing ids are ignored; the tasks flow above hides the row once its status becomes
        // deleted.
        val task = taskDao.getTaskById(taskId) ?: return
        // Soft delete: the row is kept and only marked as deleted
        taskDao.updateTask(
            task.copy(
                status = "deleted",
                updatedAt = System.currentTimeMillis()
            )
        )
    }
}
