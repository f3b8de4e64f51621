/*
 * Draws a template's title as the text inside a button row, using the template and fallback label
 * captured when the instance was built.
 */
package com.vallarix.fittrainer.ui.schedule

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanEntity

internal class TrainingTemplateButtonContent(
    private val template: WorkoutPlanEntity,
    private val exerciseText: ScheduleExerciseText,
) : @Composable (RowScope) -> Unit {
  @Composable
  public override operator fun invoke(
    rowScope: RowScope,
  ) {
      // The RowScope argument goes unused, and isBlank also treats a title of only spaces, such as
      // "   ", as blank.
      val title: String = template.title
      // Blank template titles fall back to the generic template label
      Text(
        text = if (title.isBlank()) exerciseText.templateFallback else title,
      )
  }
}
