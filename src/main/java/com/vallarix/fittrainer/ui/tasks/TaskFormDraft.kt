package com.vallarix.fittrainer.ui.tasks

data class TaskFormDraft(
    val title: String = "",
    val notes: String = "",
    val dueDateText: String = "",
    val clientName: String = "",
    val locationName: String = ""
) {
    /**
     * Example: title "Run", empty notes, due "tomorrow", no client or location give "Run||tomorrow||".
     */
    val signature: String
        get() = listOf(title, notes, dueDateText, clientName, locationName).joinToString("|")
}
