package com.vallarix.fittrainer.ui.tasks

data class TaskFormDraft(
    val title: String = "",
    val notes: String = "",
    val dueDateText: String = ""
) {
    /**
     * Example: title "Run", empty notes, due "tomorrow" give "Run||tomorrow".
     */
    val signature: String
        get() = listOf(title, notes, dueDateText).joinToString("|")
}
