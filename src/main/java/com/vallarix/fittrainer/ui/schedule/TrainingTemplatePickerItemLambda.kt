package com.vallarix.fittrainer.ui.schedule

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanEntity
import kotlin.jvm.internal.Lambda

internal class TrainingTemplatePickerItemLambda(
    private val items: List<WorkoutPlanEntity>,
    private val onSelect: (WorkoutPlanEntity) -> Unit,
    private val exerciseText: ScheduleExerciseText,
) : Lambda<Unit>(4), (LazyItemScope, Int, Composer, Int) -> Unit {
  public override operator fun invoke(
    scope: LazyItemScope,
    index: Int,
    composer: Composer,
    changed: Int,
  ) {
    var dirty: Int = changed
    sourceInformation(composer = composer, sourceInformation = "C152@7074L22:LazyDsl.kt#428nma")
    // Record whether the scope and index changed since the last composition
    if ((changed and 6) == 0) {
      // If the caller did not report the scope, 0b0100 marks it changed and 0b0010 marks it
      // unchanged.
      dirty = dirty or
          if (composer.changed(scope)) 0b0100
          else 0b0010
    }
    // Same for the index: 0b00100000 marks it changed and 0b00010000 marks it unchanged.
    if ((changed and 48) == 0) {
      dirty = dirty or
          if (composer.changed(index)) 0b00100000
          else 0b00010000
    }
    // Skip only if scope and index are both unchanged, bit 0 is clear and the composer allows
    // skipping.
    if (((dirty and 147) xor 146 == 0) && composer.skipping) {
      composer.skipToGroupEnd()
      return
    }
    if (isTraceInProgress()) {
      traceEventStart(
        -632812321,
        dirty,
        -1,
        "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)",
      )
    }
    // The index comes from the lazy list, so it is always within items.
    val template: WorkoutPlanEntity = items[index]
    composer.startReplaceGroup(-1318586837)
    sourceInformation(
      composer = composer,
      sourceInformation =
        "CN(template)*3655@149151L22,3656@149200L118,3653@149033L285:ScheduleScreen.kt#a1i4gp",
    )
    val modifier: Modifier = Modifier.fillMaxWidth()
    sourceInformationMarkerStart(
      composer = composer,
      key = -735268207,
      sourceInformation = "CC(remember):ScheduleScreen.kt#9igjgp",
    )
    // Non-short-circuit `or` keeps both changed() calls recording. The click action is rebuilt
    // only when onSelect or template changes.
    val selectInvalid: Boolean = composer.changed(onSelect) or composer.changed(template)
    val rememberedSelect: Any? = composer.rememberedValue()
    val onClick: () -> Unit =
      if (selectInvalid || rememberedSelect === Composer.Empty) {
        val value: () -> Unit = TrainingTemplateSelectAction(onSelect, template)
        composer.updateRememberedValue(value)
        value
      } else {
        rememberedSelect as Function0<Unit>
      }
    sourceInformationMarkerEnd(composer = composer)
    // The content key 1140925193 matches the trace key used in TrainingTemplateButtonContent, so
    // both refer to the same label body.
    OutlinedButton(
      onClick = onClick,
      modifier = modifier,
      content =
        rememberComposableLambda(
            1140925193,
            true,
            TrainingTemplateButtonContent(template, exerciseText),
            composer,
            54,
          )
          as @[ExtensionFunctionType] Function3<RowScope, Composer, Int, Unit>,
      composer = composer,
      changed = 805306416,
      default = 508,
    )
    composer.endReplaceGroup()
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }
}
