/*
 * Renders one draft exercise row of a lazy list as a composable function object that the list
 * calls with a position. Each call reads the draft at that position and the current exercise list.
 * It then gives the row update, duplicate and remove actions built from the shared card, template
 * and draft state passed to the constructor.
 */
package com.vallarix.fittrainer.ui.workouts

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.vallarix.fittrainer.domain.model.ExerciseListItem
import com.vallarix.fittrainer.domain.model.WorkoutExerciseDraft

class DraftExerciseIndexedContent(
    private val items: List<WorkoutExerciseDraft>,
    private val cardTitleState: MutableState<String>,
    private val cardGroupIdState: MutableState<Long?>,
    private val cardNotesState: MutableState<String>,
    private val editingTemplateIdState: MutableState<Long?>,
    private val viewModel: WorkoutsViewModel,
    private val exercisesState: State<List<ExerciseListItem>>,
    private val draftItems: SnapshotStateList<WorkoutExerciseDraft>,
    private val draftExercisePendingRemoveIndexState: MutableState<Int?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The position must be inside items, or the lookup throws IndexOutOfBoundsException.
        val draft = items[index]
        // Reading the State value during composition makes this row recompose whenever the
        // exercise list changes.
        val exercises = exercisesState.value
        // The update and duplicate actions receive draftItems and the position rather than the
        // draft itself. Removal gets only the position and the pending-remove state.
        DraftExerciseItem(
            index = index,
            draft = draft,
            exercises = exercises,
            onChange = DraftUpdateAction(
                draftItems,
                index,
                viewModel,
                cardTitleState,
                cardGroupIdState,
                cardNotesState,
                editingTemplateIdState,
            ),
            onDuplicate = DraftDuplicateAction(
                draftItems,
                index,
                viewModel,
                cardTitleState,
                cardGroupIdState,
                cardNotesState,
                editingTemplateIdState,
            ),
            onRemove = DraftRemoveAction(index, draftExercisePendingRemoveIndexState),
        )
    }
}
