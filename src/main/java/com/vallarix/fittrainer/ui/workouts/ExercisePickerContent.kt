/*
 * Renders one exercise picker row for a lazy list position, which must be inside items. The pick
 * action is built from the exercise at that position and the shared pending-add state.
 */
package com.vallarix.fittrainer.ui.workouts

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.vallarix.fittrainer.domain.model.ExerciseListItem

class ExercisePickerContent(
    private val items: List<ExerciseListItem>,
    private val exercisePendingAddState: MutableState<ExerciseListItem?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val item = items[index]
        ExercisePickerRow(item = item, onPick = AddExerciseAction(item, exercisePendingAddState))
    }
}
