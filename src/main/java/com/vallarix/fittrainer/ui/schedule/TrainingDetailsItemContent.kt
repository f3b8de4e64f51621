/*
 * Lazy list item content that shows one previous training as a PreviousTrainingExercisesCard with
 * a repeat action. The action is remembered against the flag holder, the callback and the
 * training, so a new one is made only when one of these changes. index must be within items.
 */
package com.vallarix.fittrainer.ui.schedule

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.vallarix.fittrainer.domain.model.ScheduleEventListItem

class TrainingDetailsItemContent(
    private val items: List<ScheduleEventListItem>,
    private val pendingFocusLastAddedExerciseState: MutableState<Boolean>,
    private val onRepeatPreviousTraining: (Long) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val previousTraining = items[index]
        val onRepeat = remember(pendingFocusLastAddedExerciseState, onRepeatPreviousTraining, previousTraining) {
            RepeatPreviousTrainingAction(onRepeatPreviousTraining, previousTraining, pendingFocusLastAddedExerciseState)
        }
        PreviousTrainingExercisesCard(previousTraining, onRepeat)
    }
}
