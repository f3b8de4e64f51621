/*
 * Renders a TemplateGroupEditRow for each group and highlights the row whose id equals the shared
 * selection. Its select, move-up, move-down and delete callbacks are all built from that row's
 * group.
 */
package com.vallarix.fittrainer.ui.workouts

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.vallarix.fittrainer.data.local.entity.WorkoutTemplateGroupEntity

internal class TemplateGroupEditItem(
    private val items: List<WorkoutTemplateGroupEntity>,
    private val selectedEditGroupId: MutableState<Long?>,
    private val editGroupName: MutableState<String>,
    private val viewModel: WorkoutsViewModel,
    private val templateGroupPendingDelete: MutableState<WorkoutTemplateGroupEntity?>,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val entity = items[index]
        // Reading the state during composition makes the row recompose when the selection changes.
        // For example, a selection of 7 marks only the group with id 7, and null marks no group
        // that has an id.
        val isSelected = selectedEditGroupId.value == entity.id
        TemplateGroupEditRow(
            group = entity,
            isSelected = isSelected,
            onSelect = remember(selectedEditGroupId, entity, editGroupName) {
                // Each callback object is remembered, so recomposition reuses it until one of its
                // keys changes.
                EditGroupAction(entity, selectedEditGroupId, editGroupName)
            },
            onMoveUp = remember(viewModel, entity) { MoveGroupUpAction(viewModel, entity) },
            onMoveDown = remember(viewModel, entity) { MoveGroupDownAction(viewModel, entity) },
            onDelete = remember(entity) { DeleteGroupAction(entity, templateGroupPendingDelete) },
        )
    }
}
