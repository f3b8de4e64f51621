/*
 * Renders one template row of a lazy list as a composable function object that the list calls with
 * a position. It derives the row's selected, expanded and selection-mode flags from shared
 * snapshot state. It then passes the row three actions for edit, selection toggle and expand
 * toggle. Because these state objects are read during composition, changes to the selection set,
 * the expanded map or the exercise list recompose the row.
 */
package com.vallarix.fittrainer.ui.workouts

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.vallarix.fittrainer.data.local.entity.WorkoutTemplateGroupEntity
import com.vallarix.fittrainer.domain.model.ExerciseListItem
import com.vallarix.fittrainer.domain.model.WorkoutExerciseDraft
import com.vallarix.fittrainer.domain.model.WorkoutPlanListItem

class TemplateRowContent(
    private val items: List<WorkoutPlanListItem>,
    private val expandedTemplates: SnapshotStateMap<Long, Boolean>,
    private val editingTemplateIdState: MutableState<Long?>,
    private val cardTitleState: MutableState<String>,
    private val appContext: Context,
    private val cardNotesState: MutableState<String>,
    private val cardGroupIdState: MutableState<Long?>,
    private val templateGroups: List<WorkoutTemplateGroupEntity>,
    private val showCardGroupPickerState: MutableState<Boolean>,
    private val screenModeState: MutableState<String>,
    private val selectedTemplateIdsForDeleteState: MutableState<Set<Long>>,
    private val exercisesState: State<List<ExerciseListItem>>,
    private val draftItems: SnapshotStateList<WorkoutExerciseDraft>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val item = items[index]
        // The row is selected only when its id is in the set of ids chosen for deletion.
        val selected = item.id in selectedTemplateIdsForDeleteState.value
        val exercises = exercisesState.value
        // Map lookup yields null for a template never toggled, and comparing with true treats that
        // as collapsed.
        val expanded = expandedTemplates[item.id] == true
        // Selection mode depends on the whole set, not this row, so every row switches together.
        // With the set {7}, all rows get selectionMode true but only the row with id 7 gets
        // selected true.
        val selectionMode = selectedTemplateIdsForDeleteState.value.isNotEmpty()
        // The edit action is built from the selection set together with the card, draft, group and
        // screen-mode state. Which of these it changes on click is decided inside
        // TemplateClickAction, not here.
        TemplateCatalogRow(
            item = item,
            exercises = exercises,
            expanded = expanded,
            selected = selected,
            selectionMode = selectionMode,
            onEditTemplate = TemplateClickAction(
                item,
                selectedTemplateIdsForDeleteState,
                appContext,
                templateGroups,
                draftItems,
                editingTemplateIdState,
                cardTitleState,
                cardNotesState,
                cardGroupIdState,
                showCardGroupPickerState,
                screenModeState,
            ),
            onToggleSelect = TemplateToggleSelectionAction(item, selectedTemplateIdsForDeleteState),
            onToggleExpand = TemplateExpandAction(expandedTemplates, item),
        )
    }
}
