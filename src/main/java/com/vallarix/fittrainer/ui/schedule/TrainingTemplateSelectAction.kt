/*
 * Binds one template to onSelect, giving a no-argument action that sends that template each time
 * it runs.
 */
package com.vallarix.fittrainer.ui.schedule

import com.vallarix.fittrainer.data.local.entity.WorkoutPlanEntity

internal class TrainingTemplateSelectAction(
    private val onSelect: Function1<WorkoutPlanEntity, Unit>,
    private val template: WorkoutPlanEntity,
) : Function0<Unit> {
  public override operator fun invoke() {
    onSelect.invoke(template)
  }
}
