/*
 * Result of a full command run, with an optional debug log and task draft.
 */
package com.vallarix.fittrainer.ui.ai

internal data class AiCommandExecutionResultForFull(
    val success: Boolean,
    val message: String,
    val debugLog: String = "",
    val taskDraft: AiTaskDraftUiState? = null
)
