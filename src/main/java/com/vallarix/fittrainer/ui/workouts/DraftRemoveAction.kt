/*
 * Stores the index of a draft exercise awaiting removal confirmation; the list itself is
 * untouched.
 */
package com.vallarix.fittrainer.ui.workouts

import androidx.compose.runtime.MutableState

/** WorkoutPlanCardsView: удаление упражнения из черновика (сначала диалог). */
internal class DraftRemoveAction(
    private val index: Int,
    private val draftExercisePendingRemoveIndex: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        // Replaces any index already pending.
        draftExercisePendingRemoveIndex.value = index
    }
}
