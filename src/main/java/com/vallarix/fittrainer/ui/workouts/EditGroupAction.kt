/*
 * Loads a template group into the inline edit form by setting its id and its editable name.
 */
package com.vallarix.fittrainer.ui.workouts

import androidx.compose.runtime.MutableState
import com.vallarix.fittrainer.data.local.entity.WorkoutTemplateGroupEntity

/** Пикер групп: редактировать — fill the inline edit form. */
internal class EditGroupAction(
    private val group: WorkoutTemplateGroupEntity,
    private val selectedEditGroupId: MutableState<Long?>,
    private val editGroupName: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        selectedEditGroupId.value = group.id
        // A name accepted by isCommonTemplateGroupName shows as an empty field instead of its
        // stored text; any other name is copied as is.
        editGroupName.value = if (isCommonTemplateGroupName(group.name)) "" else group.name
    }
}
