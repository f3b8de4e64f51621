package com.vallarix.fittrainer.ui.schedule

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanItemEntity
import kotlin.jvm.internal.Lambda

internal class TrainingTemplateCatalogItemLambda(
    private val items: List<WorkoutPlanEntity>,
    private val expandedTemplates: SnapshotStateList<String>,
    private val itemsByTemplateId: Map<String, List<WorkoutPlanItemEntity>>,
    private val onSelect: (WorkoutPlanEntity) -> Unit,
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
    // Skip only if scope and index are both marked unchanged and bit 0 is clear. For example,
    // dirty 146 skips, but any changed-index bit prevents skipping.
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
    composer.startReplaceGroup(-1000170862)
    sourceInformation(
      composer = composer,
      sourceInformation =
        "CN(template)*3419@139447L22,3420@139516L330,3415@139196L676:ScheduleScreen.kt#a1i4gp",
    )
    // Reading the snapshot list during composition makes this row recompose when its id is added
    // or removed.
    val expanded: Boolean = expandedTemplates.contains(template.id)
    // A template with no exercises gets an empty list, never null.
    val planExercises: List<WorkoutPlanItemEntity> = itemsByTemplateId[template.id] ?: emptyList()
    sourceInformationMarkerStart(
      composer = composer,
      key = 1353219882,
      sourceInformation = "CC(remember):ScheduleScreen.kt#9igjgp",
    )
    // Uses non-short-circuit `or` so both changed() calls always run and record their values, even
    // when the first one reports a change.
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
    sourceInformationMarkerStart(
      composer = composer,
      key = 1353222398,
      sourceInformation = "CC(remember):ScheduleScreen.kt#9igjgp",
    )
    // Only a change of template rebuilds the toggle action. Otherwise the remembered instance is
    // reused.
    val toggleInvalid: Boolean = composer.changed(template)
    val rememberedToggle: Any? = composer.rememberedValue()
    val onToggle: () -> Unit =
      if (toggleInvalid || rememberedToggle === Composer.Empty) {
        val value: () -> Unit = TrainingTemplateToggleAction(expandedTemplates, template)
        composer.updateRememberedValue(value)
        value
      } else {
        rememberedToggle as Function0<Unit>
      }
    sourceInformationMarkerEnd(composer = composer)
    // Passing changed = 0 reports no stability info, so the row compares its arguments itself.
    TrainingTemplateCatalogRow(
      template,
      planExercises,
      expanded,
      onClick,
      onToggle,
      composer,
      0,
    )
    composer.endReplaceGroup()
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }
}
