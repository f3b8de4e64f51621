/*
 * Binds one template to a selection callback, giving a no-argument handler that passes that
 * template on.
 */
package com.vallarix.fittrainer.ui.schedule

import com.vallarix.fittrainer.data.local.entity.WorkoutPlanEntity

private class TrainingTemplatePickerSelect(
    private val onSelect: (WorkoutPlanEntity) -> Unit,
    private val template: WorkoutPlanEntity,
) : () -> Unit {
    override fun invoke() {
        onSelect(template)
    }
}
