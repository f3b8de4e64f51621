/*
 * Inserts a duplicated exercise draft right after its source entry, then passes the state list, a
 * plain copy of it and the card's title, group, notes and template id to persistCurrentCard.
 */
package com.vallarix.fittrainer.ui.workouts

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.vallarix.fittrainer.domain.model.WorkoutExerciseDraft

/** WorkoutPlanCardsView: дублирование упражнения в черновике. */
internal class DraftDuplicateAction(
    private val draftItems: SnapshotStateList<WorkoutExerciseDraft>,
    private val index: Int,
    private val viewModel: WorkoutsViewModel,
    private val cardTitle: MutableState<String>,
    private val cardGroupId: MutableState<Long?>,
    private val cardNotes: MutableState<String>,
    private val editingTemplateId: MutableState<Long?>,
) : (WorkoutExerciseDraft) -> Unit {
    override fun invoke(duplicatedDraft: WorkoutExerciseDraft) {
        // index + 1 puts the copy directly below the original: with three items and index 1, the
        // copy lands at position 2 and the old item 2 moves to 3. add throws if index + 1 is
        // outside 0..size.
        draftItems.add(index + 1, duplicatedDraft)
        // The copy is taken after the insert, so the snapshot already holds the duplicate.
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
