/*
 * Moves a pending task draft from the AI helper state into the form draft holder, selects tab 8,
 * then tells the AI helper view model the draft was consumed.
 */
package com.vallarix.fittrainer

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.vallarix.fittrainer.ui.ai.AiHelperUiState
import com.vallarix.fittrainer.ui.ai.AiHelperViewModel
import com.vallarix.fittrainer.ui.tasks.TaskFormDraft

internal fun MainActivity.consumePendingTaskDraftForForm(
    aiHelperViewModel: AiHelperViewModel,
    aiHelperState: State<AiHelperUiState>,
    pendingTaskDraftForForm: MutableState<TaskFormDraft?>,
    selectedTab: MutableIntState
) {
    // With no pending draft, nothing changes and neither the tab nor the view model is touched.
    val draft = aiHelperState.value.pendingTaskDraft ?: return

    pendingTaskDraftForForm.value = draft.toTaskFormDraft()
    selectedTab.value = 8
    aiHelperViewModel.consumePendingTaskDraft()
}
