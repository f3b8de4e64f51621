package com.vallarix.fittrainer.ui.ai

import com.vallarix.fittrainer.ui.tasks.TaskFormDraft

/**
 * Every field defaults to blank, so an empty draft needs no arguments.
 */
data class AiTaskDraftUiState(
    val title: String = "",
    val notes: String = "",
    val dueDateText: String = "",
    val clientName: String = "",
    val locationName: String = ""
) {
    /** The same fields as the task form's draft, which opens the new task page filled in. */
    fun toTaskFormDraft(): TaskFormDraft = TaskFormDraft(title, notes, dueDateText, clientName, locationName)
}
