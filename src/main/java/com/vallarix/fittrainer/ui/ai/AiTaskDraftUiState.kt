package com.vallarix.fittrainer.ui.ai

/**
 * Every field defaults to blank, so an empty draft needs no arguments.
 */
data class AiTaskDraftUiState(
    val title: String = "",
    val notes: String = "",
    val dueDateText: String = ""
)
