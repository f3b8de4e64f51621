package com.vallarix.fittrainer.ui.schedule

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanEntity

/**
 * Label inside a picker button. It shows the template title, or the fallback text when the title
 * is blank.
 */
internal class TrainingTemplateButtonContent(
    private val template: WorkoutPlanEntity,
    private val exerciseText: ScheduleExerciseText,
) : Function3<RowScope, Composer, Int, Unit> {
  public override operator fun invoke(
    rowScope: RowScope,
    composer: Composer,
    changed: Int,
  ) {
    sourceInformation(
      composer = composer,
      sourceInformation = "C3657@149230L62:ScheduleScreen.kt#a1i4gp",
    )
    // The body runs when the caller reports a change or bit 0 forces it. Otherwise it skips to the
    // group end.
    if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(
          1140925193,
          changed,
          -1,
          "com.vallarix.fittrainer.ui.schedule.TrainingTemplatePickerDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ScheduleScreen.kt:3657)",
        )
      }
      val title: String = template.title
      // Blank template titles fall back to the generic template label
      Text(
        text = if (title.isBlank()) exerciseText.templateFallback else title,
        modifier = null,
        color = 0L,
        fontSize = 0L,
        fontStyle = null,
        fontWeight = null,
        fontFamily = null,
        letterSpacing = 0L,
        textDecoration = null,
        textAlign = null,
        lineHeight = 0L,
        overflow = 0,
        softWrap = false,
        maxLines = 0,
        minLines = 0,
        onTextLayout = null,
        style = null,
        composer = composer,
        changed = 0,
        changed1 = 0,
        default = 131070,
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      // Skipping reuses the label from the previous composition unchanged.
      composer.skipToGroupEnd()
    }
  }
}
