/*
 * Exposes the repository's task, client and location streams to the UI as state flows and turns
 * task form input into repository writes. Each write runs in a coroutine on viewModelScope, and
 * any onSuccess callback runs only after the repository call returns. Date text from the form is
 * parsed into start-of-day millis before it reaches the repository, and text that doesn't parse
 * becomes null. Name lookups read one snapshot of the client or location list and skip entries
 * whose status is "deleted".
 */
package com.vallarix.fittrainer.ui.tasks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.data.local.entity.LocationEntity
import com.vallarix.fittrainer.data.repository.TaskRepository
import com.vallarix.fittrainer.domain.model.TaskListItem

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class TasksViewModel(
    private val repository: TaskRepository
) : ViewModel() {

    /**
     * The upstream stays collected for 5 seconds after the last collector leaves, so short gaps
     * don't restart it; readers see an empty list until the first emission.
     */
    val tasks: StateFlow<List<TaskListItem>> = repository.tasks.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        emptyList()
    )

    val clients: StateFlow<List<ClientEntity>> = repository.clients.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        emptyList()
    )

    val locations: StateFlow<List<LocationEntity>> = repository.locations.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        emptyList()
    )

    // The id of the client or location a draft names (case ignored), or null; a blank name reads nothing.
    suspend fun findClientId(name: String): Long? = if (name.isBlank()) null else
        repository.clients.first().firstOrNull { it.status != "deleted" && it.displayName.equals(name.trim(), true) }?.id

    suspend fun findLocationId(name: String): Long? = if (name.isBlank()) null else
        repository.locations.first().firstOrNull { it.status != "deleted" && it.name.equals(name.trim(), true) }?.id

    fun addTask(
        title: String,
        notes: String,
        dueDateText: String,
        isCompleted: Boolean,
        completedDateText: String,
        relatedClientId: Long?,
        relatedLocationId: Long?,
        isImportant: Boolean,
        onSuccess: () -> Unit
    ) {
        // A title that is blank after trimming returns without writing or calling onSuccess,
        // though a valid title is passed on untrimmed.
        if (title.trim().isBlank()) return
        viewModelScope.launch {
            repository.addTask(
                title,
                notes,
                parseDateStart(dueDateText),
                isCompleted,
                parseDateStart(completedDateText),
                relatedClientId,
                relatedLocationId,
                isImportant
            )
            // Runs only after addTask returns, so an exception from the repository skips it.
            onSuccess()
        }
    }

    fun updateTask(
        taskId: Long,
        title: String,
        notes: String,
        dueDateText: String,
        isCompleted: Boolean,
        completedDateText: String,
        relatedClientId: Long?,
        relatedLocationId: Long?,
        isImportant: Boolean,
        onSuccess: () -> Unit
    ) {
        // Same blank-title guard as addTask: nothing is written and onSuccess is not called.
        if (title.trim().isBlank()) return
        viewModelScope.launch {
            repository.updateTask(
                taskId,
                title,
                notes,
                parseDateStart(dueDateText),
                isCompleted,
                parseDateStart(completedDateText),
                relatedClientId,
                relatedLocationId,
                isImportant
            )
            onSuccess()
        }
    }

    /**
     * No callback, so the caller gets no signal when this write finishes.
     */
    fun setTaskCompleted(taskId: Long, isCompleted: Boolean) {
        viewModelScope.launch {
            repository.setTaskCompleted(taskId, isCompleted)
        }
    }

    fun deleteTask(taskId: Long, onSuccess: () -> Unit) {
        viewModelScope.launch {
            repository.deleteTask(taskId)
            onSuccess()
        }
    }

    // Parses a day.month.year date and returns the start of that day in millis, or null.
    private fun parseDateStart(text: String): Long? {
        // Slashes and dashes become dots, so "5/3/2024" and "5-3-2024" both reach the formats as
        // "5.3.2024".
        val normalized = text.trim()
            .replace('/', '.')
            .replace('-', '.')
        // "---" is taken as an empty date field.
        if (normalized.isBlank() || normalized == "---") return null
        // The formats are tried in order and the first one that yields a date wins; with leniency
        // off, an impossible date such as 31.02.2024 is rejected rather than rolled into March.
        return listOf(
            SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()),
            SimpleDateFormat("d.M.yyyy", Locale.getDefault())
        ).firstNotNullOfOrNull { format ->
            format.isLenient = false
            // A ParseException becomes null here, so the next format is tried, and text that
            // neither format accepts makes the method return null.
            runCatching {
                val date = format.parse(normalized) ?: return@runCatching null
                // The calendar uses the default time zone, so the zeroed fields give local
                // midnight of the parsed day.
                Calendar.getInstance().apply {
                    time = date
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }.timeInMillis
            }.getOrNull()
        }
    }
}
