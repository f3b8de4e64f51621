/*
 * Draws one exercise catalog row, picked by index. It works out whether this exercise is marked
 * for deletion and whether any deletion selection exists. It then builds remembered tap and
 * long-press actions from the same inputs and passes everything to ExerciseCatalogItem.
 */
package com.vallarix.fittrainer.ui.exercises

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.vallarix.fittrainer.domain.model.ExerciseListItem

internal class ExerciseCatalogItemContent(
    private val items: List<ExerciseListItem>,
    private val selectedExerciseIdsForDelete: Set<Long>,
    private val selectionMode: Boolean,
    private val onExerciseSelected: ((ExerciseListItem) -> Unit)?,
    private val onToggleExerciseSelectedForDelete: (Long) -> Unit,
    private val onOpenExerciseCard: (ExerciseListItem) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val ex = items[index]
        val isSelectedForDelete = ex.id in selectedExerciseIdsForDelete
        // A single selected id puts every row into delete-selection mode, not just the selected
        // row.
        val selectedForDeleteMode = selectedExerciseIdsForDelete.isNotEmpty()
        // The delete-id set is one of the keys, so the tap action is rebuilt when the selection
        // changes. A remembered action holding an old set would open the card when it should
        // toggle, or toggle when it should open.
        val onClick = remember(
            selectionMode,
            onExerciseSelected,
            ex,
            selectedExerciseIdsForDelete,
            onToggleExerciseSelectedForDelete,
            onOpenExerciseCard,
        ) {
            ExerciseCatalogTapAction(
                selectionMode,
                onExerciseSelected,
                ex,
                selectedExerciseIdsForDelete,
                onToggleExerciseSelectedForDelete,
                onOpenExerciseCard,
            )
        }
        // The long-press action never reads the delete-id set, so it needs only these three keys.
        val onLongClick = remember(selectionMode, onToggleExerciseSelectedForDelete, ex) {
            ExerciseCatalogLongPressAction(selectionMode, onToggleExerciseSelectedForDelete, ex)
        }
        ExerciseCatalogItem(
            exercise = ex,
            isSelectedForDelete = isSelectedForDelete,
            selectedForDeleteMode = selectedForDeleteMode,
            onClick = onClick,
            onLongClick = onLongClick,
        )
    }
}
