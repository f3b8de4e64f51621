/*
 * Flips a template's expanded flag in a snapshot map keyed by template id.
 */
package com.vallarix.fittrainer.ui.workouts

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.vallarix.fittrainer.domain.model.WorkoutPlanListItem

/** Список шаблонов: expand/collapse. */
internal class TemplateExpandAction(
    private val expandedTemplates: SnapshotStateMap<Long, Boolean>,
    private val template: WorkoutPlanListItem,
) : () -> Unit {
    override fun invoke() {
        // A missing key counts as collapsed, so the first tap stores true; each later tap negates
        // the stored value.
        expandedTemplates[template.id] = !(expandedTemplates[template.id] == true)
    }
}
