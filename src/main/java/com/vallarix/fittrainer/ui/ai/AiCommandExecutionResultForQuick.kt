/*
 * Result of a quick command run, adding display text and raw JSON to the shared result fields.
 */
package com.vallarix.fittrainer.ui.ai

internal data class AiCommandExecutionResultForQuick(
    val success: Boolean,
    val message: String,
    val displayText: String,
    val rawJson: String,
    val debugLog: String = "",
    val taskDraft: AiTaskDraftUiState? = null
)
