/*
 * Exposes the exercise list and group names from ExerciseRepository as StateFlows and turns user
 * edits into repository calls. Each action method first normalizes input on the calling thread by
 * trimming names and parsing numeric text. Blank or invalid requests are dropped without calling
 * back; other requests launch a coroutine in viewModelScope for the repository work. Callbacks run
 * inside that coroutine after the repository call returns, and several run only when the
 * repository reports success. Launched work is cancelled when the ViewModel is cleared.
 */
package com.vallarix.fittrainer.ui.exercises

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallarix.fittrainer.data.repository.ExerciseImportDraft
import com.vallarix.fittrainer.data.repository.ExerciseRepository
import com.vallarix.fittrainer.domain.model.ExerciseListItem
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ExercisesViewModel(
    private val repository: ExerciseRepository
) : ViewModel() {

    /**
     * WhileSubscribed(5000) keeps the upstream collection alive for 5 seconds after the last
     * collector leaves, so a brief unsubscribe does not restart the repository flow. Before the
     * first emission, collectors see an empty list.
     */
    val exercises: StateFlow<List<ExerciseListItem>> = repository.allExercises
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val groups: StateFlow<List<String>> = repository.exerciseGroups
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    fun addGroup(groupName: String, onSuccess: (String) -> Unit) {
        val cleanedGroupName = groupName.trim()
        if (cleanedGroupName.isBlank()) return

        viewModelScope.launch {
            repository.addGroup(cleanedGroupName)
            onSuccess(cleanedGroupName)
        }
    }

    fun renameGroup(oldGroupName: String, newGroupName: String, onSuccess: (String) -> Unit) {
        val cleanedOldName = oldGroupName.trim()
        val cleanedNewName = newGroupName.trim()
        // A rename to the same trimmed name is ignored, e.g. " Legs" to "Legs " compares equal and
        // returns without a callback.
        if (cleanedOldName.isBlank() || cleanedNewName.isBlank() || cleanedOldName == cleanedNewName) return

        viewModelScope.launch {
            if (repository.renameGroup(cleanedOldName, cleanedNewName)) {
                onSuccess(cleanedNewName)
            }
        }
    }

    fun deleteGroup(groupName: String, onSuccess: () -> Unit) {
        val cleanedGroupName = groupName.trim()
        if (cleanedGroupName.isBlank()) return

        viewModelScope.launch {
            if (repository.deleteGroup(cleanedGroupName)) {
                onSuccess()
            }
        }
    }

    fun moveGroupUp(groupName: String) {
        val cleanedGroupName = groupName.trim()
        if (cleanedGroupName.isBlank()) return

        viewModelScope.launch {
            repository.moveGroupUp(cleanedGroupName)
        }
    }

    fun moveGroupDown(groupName: String) {
        val cleanedGroupName = groupName.trim()
        if (cleanedGroupName.isBlank()) return

        viewModelScope.launch {
            repository.moveGroupDown(cleanedGroupName)
        }
    }

    fun addExercise(
        groupName: String,
        exerciseName: String,
        unit: String,
        setsText: String,
        repsText: String,
        weightText: String,
        note: String,
        onSuccess: (Long) -> Unit
    ) {
        val cleanedName = exerciseName.trim()
        if (cleanedName.isBlank()) return

        // Empty or non-numeric text becomes null instead of throwing, e.g. " 3 " gives 3 and
        // "three" gives null. For weight, "12,5" becomes 12.5, but "1,000.5" turns into "1.000.5"
        // and parses to null.
        val sets = setsText.trim().toIntOrNull()
        val reps = repsText.trim().toIntOrNull()
        // Accept a comma as decimal separator
        val weight = weightText.trim().replace(",", ".").toDoubleOrNull()

        viewModelScope.launch {
            val id = repository.addExercise(groupName, cleanedName, unit, sets, reps, weight, note)
            // A null id from the repository means no callback, so the caller gets no navigation or
            // confirmation.
            if (id != null) {
                onSuccess(id)
            }
        }
    }

    fun updateExercise(
        exerciseId: Long,
        groupName: String,
        exerciseName: String,
        unit: String,
        setsText: String,
        repsText: String,
        weightText: String,
        note: String,
        isHidden: Boolean,
        onSuccess: (Long) -> Unit
    ) {
        val cleanedName = exerciseName.trim()
        if (cleanedName.isBlank()) return

        val sets = setsText.trim().toIntOrNull()
        val reps = repsText.trim().toIntOrNull()
        // Accept a comma as decimal separator
        val weight = weightText.trim().replace(",", ".").toDoubleOrNull()

        viewModelScope.launch {
            repository.updateExercise(
                exerciseId,
                groupName,
                cleanedName,
                unit,
                sets,
                reps,
                weight,
                note,
                isHidden
            )
            // Unlike addExercise, onSuccess runs whenever the update call returns, with no success
            // check.
            onSuccess(exerciseId)
        }
    }

    fun importFromBasicCatalog(drafts: List<ExerciseImportDraft>, onSuccess: (Int) -> Unit) {
        // An empty draft list reports 0 at once without touching the repository.
        if (drafts.isEmpty()) {
            onSuccess(0)
            return
        }
        viewModelScope.launch {
            val count = repository.importExercisesFromBasicCatalog(drafts)
            onSuccess(count)
        }
    }

    fun moveExercisesToGroup(
        exerciseIds: Collection<Long>,
        groupName: String,
        onSuccess: () -> Unit
    ) {
        // Duplicate and non-positive ids are dropped while keeping first-occurrence order, e.g.
        // [3, 3, 0, -1, 7] becomes [3, 7].
        val ids = exerciseIds.distinct().filter { it > 0L }
        val cleanedGroupName = groupName.trim()
        if (ids.isEmpty() || cleanedGroupName.isBlank()) return

        viewModelScope.launch {
            if (repository.moveExercisesToGroup(ids, cleanedGroupName)) {
                onSuccess()
            }
        }
    }

    fun hideExercises(exerciseIds: Collection<Long>, onSuccess: () -> Unit) {
        val ids = exerciseIds.distinct().filter { it > 0L }
        // Unlike moveExercisesToGroup, an empty id list still counts as success and calls back
        // immediately.
        if (ids.isEmpty()) {
            onSuccess()
            return
        }

        viewModelScope.launch {
            repository.hideExercises(ids)
            onSuccess()
        }
    }

    fun clearExercises() {
        // There is no input check or callback here, so callers learn of the result only through
        // the observed flows.
        viewModelScope.launch {
            repository.deleteAllExercisesAndGroups()
        }
    }
}
