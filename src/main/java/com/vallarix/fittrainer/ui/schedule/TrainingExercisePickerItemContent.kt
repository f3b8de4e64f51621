/*
 * Renders one picker row as a full-width outlined button that shows the exercise name and sends
 * that item to the selection callback when clicked.
 */
package com.vallarix.fittrainer.ui.schedule

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.vallarix.fittrainer.domain.model.ExerciseListItem

internal class TrainingExercisePickerItemContent(
    private val items: List<ExerciseListItem>,
    private val onSelect: (ExerciseListItem) -> Unit,
    private val exerciseText: ScheduleExerciseText,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val modifier = Modifier.fillMaxWidth()
        // Remembered with the callback and item as keys, so the same row keeps one lambda instance
        // across recompositions.
        val onClick = remember(onSelect, item) {
            {
                onSelect(item)
            }
        }
        return OutlinedButton(onClick = onClick, modifier = modifier) {
            val name = item.name
            // A blank name, whether empty or whitespace only such as "  ", shows
            // exerciseText.exerciseFallback instead.
            val text = if (name.isBlank()) {
                exerciseText.exerciseFallback
            } else {
                name
            }
            Text(text = text)
        }
    }
}
