/*
 * Connects the workouts screen to WorkoutRepository. Three repository flows become StateFlows that
 * start out empty, and each action launches one repository call in viewModelScope. Results come
 * back through callbacks, which run only when the repository reports success, either as a non-null
 * new id or as true. Every call is launched, so the caller gets control back at once, and clearing
 * the ViewModel cancels any pending call along with its callback.
 */
package com.vallarix.fittrainer.ui.workouts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallarix.fittrainer.data.local.entity.WorkoutTemplateGroupEntity
import com.vallarix.fittrainer.data.repository.WorkoutRepository
import com.vallarix.fittrainer.domain.model.ExerciseListItem
import com.vallarix.fittrainer.domain.model.WorkoutExerciseDraft
import com.vallarix.fittrainer.domain.model.WorkoutPlanListItem
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class WorkoutsViewModel(
    private val repository: WorkoutRepository,
) : ViewModel() {

    /**
     * WhileSubscribed(5000) keeps collecting upstream for 5 seconds after the last collector
     * leaves, so a short gap such as a configuration change does not restart the collection; until
     * the first emission, readers see an empty list.
     */
    val exercises: StateFlow<List<ExerciseListItem>> =
        repository.exercises
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val templateGroups: StateFlow<List<WorkoutTemplateGroupEntity>> =
        repository.templateGroups
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val workoutTemplates: StateFlow<List<WorkoutPlanListItem>> =
        repository.workouts
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * A null id from the repository means nothing was created and onCreated is skipped; the
     * callback runs on viewModelScope's main dispatcher.
     */
    fun createTemplateGroup(name: String, onCreated: (Long) -> Unit = {}) {
        viewModelScope.launch {
            repository.createTemplateGroup(name)?.let(onCreated)
        }
    }

    fun renameTemplateGroup(groupId: Long, newName: String, onSuccess: () -> Unit = {}) {
        viewModelScope.launch {
            if (repository.renameTemplateGroup(groupId, newName)) {
                onSuccess()
            }
        }
    }

    fun deleteTemplateGroup(groupId: Long) {
        viewModelScope.launch {
            repository.deleteTemplateGroup(groupId)
        }
    }

    /**
     * The move result is not returned; the UI sees the new order only through the templateGroups
     * flow, if the repository's source emits it.
     */
    fun moveTemplateGroupUp(groupId: Long) {
        viewModelScope.launch {
            repository.moveTemplateGroupUp(groupId)
        }
    }

    fun moveTemplateGroupDown(groupId: Long) {
        viewModelScope.launch {
            repository.moveTemplateGroupDown(groupId)
        }
    }

    fun createTemplateShell(
        title: String,
        templateGroupId: Long?,
        onCreated: (Long) -> Unit,
    ) {
        viewModelScope.launch {
            repository.createTemplateShell(title = title, templateGroupId = templateGroupId)?.let(onCreated)
        }
    }

    fun createWorkoutTemplate(
        title: String,
        templateGroupId: Long?,
        workoutNotes: String,
        draftItems: List<WorkoutExerciseDraft>,
        onSuccess: () -> Unit,
    ) {
        // An empty draft list returns before any coroutine starts, so no repository call is made
        // and onSuccess never runs.
        if (draftItems.isEmpty()) return
        viewModelScope.launch {
            if (repository.createWorkoutWithExercises(
                    null,
                    templateGroupId = templateGroupId,
                    title = title,
                    workoutNotes = workoutNotes,
                    draftItems = draftItems,
                )
            ) {
                onSuccess()
            }
        }
    }

    fun updateWorkoutTemplate(
        workoutPlanId: Long,
        templateGroupId: Long?,
        title: String,
        workoutNotes: String,
        draftItems: List<WorkoutExerciseDraft>,
        onSuccess: () -> Unit,
    ) {
        viewModelScope.launch {
            if (repository.updateWorkoutTemplate(
                    workoutPlanId = workoutPlanId,
                    title = title,
                    templateGroupId = templateGroupId,
                    workoutNotes = workoutNotes,
                    draftItems = draftItems,
                )
            ) {
                onSuccess()
            }
        }
    }

    /**
     * Any result from the repository is discarded, so the caller gets no signal of success or
     * failure.
     */
    fun duplicateWorkoutTemplate(workoutPlanId: Long) {
        viewModelScope.launch {
            repository.duplicateWorkoutTemplate(workoutPlanId)
        }
    }

    fun deleteWorkoutTemplate(workoutPlanId: Long) {
        viewModelScope.launch {
            repository.deleteWorkoutTemplate(workoutPlanId)
        }
    }
}
