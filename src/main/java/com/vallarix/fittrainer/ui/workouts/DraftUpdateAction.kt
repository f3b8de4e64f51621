/*
 * Replaces one exercise draft in place, then hands the state list, a copy of it and the card's
 * fields to persistCurrentCard, in the same way as the duplicate action.
 */
package com.vallarix.fittrainer.ui.workouts

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.vallarix.fittrainer.domain.model.WorkoutExerciseDraft

/** WorkoutPlanCardsView: обновление полей упражнения в черновике. */
internal class DraftUpdateAction(
    private val draftItems: SnapshotStateList<WorkoutExerciseDraft>,
    private val index: Int,
    private val viewModel: WorkoutsViewModel,
    private val cardTitle: MutableState<String>,
    private val cardGroupId: MutableState<Long?>,
    private val cardNotes: MutableState<String>,
    private val editingTemplateId: MutableState<Long?>,
) : (WorkoutExerciseDraft) -> Unit {
    override fun invoke(updatedDraft: WorkoutExerciseDraft) {
        // set throws IndexOutOfBoundsException when the list has fewer than index + 1 items.
        draftItems[index] = updatedDraft
        // The copy is taken after the replacement, so it already carries updatedDraft.
        val currentDraftItems = draftItems.toList()
        persistCurrentCard(
            draftItems = draftItems,
            draftSnapshot = currentDraftItems,
            viewModel = viewModel,
            cardTitle = cardTitle,
            cardGroupId = cardGroupId,
            cardNotes = cardNotes,
            editingTemplateId = editingTemplateId,
        )
    }
}
