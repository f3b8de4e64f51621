/*
 * Renders one catalog row as a full-width outlined button for the exercise at a list index, and
 * clicking it hands that item to the selection callback.
 */
package com.vallarix.fittrainer.ui.schedule

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.vallarix.fittrainer.domain.model.ExerciseListItem

internal class TrainingExerciseCatalogItemContent(
    private val items: List<ExerciseListItem>,
    private val onSelect: (ExerciseListItem) -> Unit,
    private val exerciseText: ScheduleExerciseText,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must fall within items, or this lookup throws.
        val item = items[index]
        val modifier = Modifier.fillMaxWidth()
        // Keyed on both the callback and the item, so the click action is rebuilt only when either
        // one changes.
        val onClick = remember(onSelect, item) {
            SelectExerciseAction(onSelect, item)
        }
        return OutlinedButton(onClick = onClick, modifier = modifier) {
            // Passes the button's content scope on to the name content.
            ExerciseNameText(item, exerciseText)(this)
        }
    }
}
