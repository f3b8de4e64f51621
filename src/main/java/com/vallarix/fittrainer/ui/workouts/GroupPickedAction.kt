/*
 * Assigns a template group to the card being edited, closes the group picker, and passes the card
 * state to persistCurrentCard together with the chosen group id. Unlike the draft actions, it
 * passes no list snapshot.
 */
package com.vallarix.fittrainer.ui.workouts

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.vallarix.fittrainer.data.local.entity.WorkoutTemplateGroupEntity
import com.vallarix.fittrainer.domain.model.WorkoutExerciseDraft

/** Пикер групп: выбор группы для шаблона. */
internal class GroupPickedAction(
    private val group: WorkoutTemplateGroupEntity,
    private val cardGroupId: MutableState<Long?>,
    private val showCardGroupPicker: MutableState<Boolean>,
    private val draftItems: SnapshotStateList<WorkoutExerciseDraft>,
    private val viewModel: WorkoutsViewModel,
    private val cardTitle: MutableState<String>,
    private val cardNotes: MutableState<String>,
    private val editingTemplateId: MutableState<Long?>,
) : () -> Unit {
    override fun invoke() {
        // This is set before the persist call, so cardGroupId already matches the groupId
        // argument.
        cardGroupId.value = group.id
        showCardGroupPicker.value = false
        // group.id is passed explicitly as groupId, even though cardGroupId now holds the same
        // value.
        persistCurrentCard(
            draftItems = draftItems,
            groupId = group.id,
            viewModel = viewModel,
            cardTitle = cardTitle,
            cardGroupId = cardGroupId,
            cardNotes = cardNotes,
            editingTemplateId = editingTemplateId,
        )
    }
}
