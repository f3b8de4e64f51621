/*
 * Asks the view model to move one template group up, identified only by its id.
 */
package com.vallarix.fittrainer.ui.workouts

import com.vallarix.fittrainer.data.local.entity.WorkoutTemplateGroupEntity

/** Пикер групп: переместить группу вверх. */
internal class MoveGroupUpAction(
    private val viewModel: WorkoutsViewModel,
    private val group: WorkoutTemplateGroupEntity,
) : () -> Unit {
    override fun invoke() {
        // No other fields of the group object are used.
        viewModel.moveTemplateGroupUp(group.id)
    }
}
