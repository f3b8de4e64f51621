/*
 * Composes one picker entry for a lazy list index as a full-width outlined button. Clicking it
 * passes the template at that index to onSelect, and the button's content shows the template's
 * title.
 */
package com.vallarix.fittrainer.ui.schedule

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanEntity

internal class TrainingTemplatePickerItemLambda(
    private val items: List<WorkoutPlanEntity>,
    private val onSelect: (WorkoutPlanEntity) -> Unit,
    private val exerciseText: ScheduleExerciseText,
) : @Composable (LazyItemScope, Int) -> Unit {
  @Composable
  public override operator fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    val template: WorkoutPlanEntity = items[index]
    val modifier: Modifier = Modifier.fillMaxWidth()
    // The click action is rebuilt only when onSelect or template changes.
    val onClick: () -> Unit = remember(onSelect, template) {
        TrainingTemplateSelectAction(onSelect, template)
    }
    // The content is cached per template and text set, so the label object is rebuilt only when
    // one of them changes.
    val content = remember(template, exerciseText) { TrainingTemplateButtonContent(template, exerciseText) }
    OutlinedButton(
      onClick = onClick,
      modifier = modifier,
    ) {
      // The button's RowScope receiver is passed on as the argument, although the content only
      // draws text.
      content(this)
    }
  }
}
