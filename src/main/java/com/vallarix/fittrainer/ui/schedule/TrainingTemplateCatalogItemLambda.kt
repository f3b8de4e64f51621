/*
 * Composes one catalog row for a lazy list index by finding the template, checking whether its id
 * is in expandedTemplates, and collecting its plan exercises, then passing these with remembered
 * click and toggle actions to TrainingTemplateCatalogRow. Because expandedTemplates is a
 * SnapshotStateList, reading it here makes the row recompose when ids are added or removed.
 */
package com.vallarix.fittrainer.ui.schedule

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanItemEntity

internal class TrainingTemplateCatalogItemLambda(
    private val items: List<WorkoutPlanEntity>,
    private val expandedTemplates: SnapshotStateList<Long>,
    private val itemsByTemplateId: Map<Long, List<WorkoutPlanItemEntity>>,
    private val onSelect: (WorkoutPlanEntity) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
  @Composable
  public override operator fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    val template: WorkoutPlanEntity = items[index]
    val expanded: Boolean = expandedTemplates.contains(template.id)
    // A template with no entry in the map gets an empty exercise list instead of null, so the row
    // always receives a list.
    val planExercises: List<WorkoutPlanItemEntity> = itemsByTemplateId[template.id] ?: emptyList()
    val onClick: () -> Unit = remember(onSelect, template) {
        TrainingTemplateSelectAction(onSelect, template)
    }
    val onToggle: () -> Unit = remember(template) {
        TrainingTemplateExpandToggle(expandedTemplates, template)
    }
    TrainingTemplateCatalogRow(
      template,
      planExercises,
      expanded,
      onClick,
      onToggle,
    )
  }
}
