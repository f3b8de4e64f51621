/*
 * Expands or collapses a template by adding or removing its id in a shared snapshot list, so
 * Compose code reading that list recomposes.
 */
package com.vallarix.fittrainer.ui.schedule

import androidx.compose.runtime.snapshots.SnapshotStateList

import com.vallarix.fittrainer.data.local.entity.WorkoutPlanEntity

/** Toggles whether the template's id is in the expanded set. */
internal class TrainingTemplateExpandToggle(
    private val expandedTemplates: SnapshotStateList<Long>,
    private val template: WorkoutPlanEntity,
) : () -> Unit {
    override fun invoke() {
        // Because the id is added only when absent, this toggle never puts the same id in twice.
        if (expandedTemplates.contains(template.id)) {
            expandedTemplates.remove(template.id)
        } else {
            expandedTemplates.add(template.id)
        }
    }
}
