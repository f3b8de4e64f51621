/*
 * Records a template group as pending deletion in shared Compose state; nothing is removed here.
 */
package com.vallarix.fittrainer.ui.workouts

import androidx.compose.runtime.MutableState
import com.vallarix.fittrainer.data.local.entity.WorkoutTemplateGroupEntity

/** Пикер групп: удалить группу. */
internal class DeleteGroupAction(
    private val group: WorkoutTemplateGroupEntity,
    private val templateGroupPendingDelete: MutableState<WorkoutTemplateGroupEntity?>,
) : () -> Unit {
    override fun invoke() {
        // Overwrites any group already pending, so only the last tapped group is kept.
        templateGroupPendingDelete.value = group
    }
}
