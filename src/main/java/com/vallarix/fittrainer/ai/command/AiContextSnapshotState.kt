/*
 * Holds an immutable snapshot of a prepared AI context's status and renders it as one
 * semicolon-separated log line with shortened identifiers.
 */
package com.vallarix.fittrainer.ai.command

/**
 * Defaults describe a fresh state: dirty, not preparing, no response id, reason "initial" and
 * update mode "none".
 */
data class AiContextSnapshotState(
    val responseId: String? = null,
    val contextHash: String? = null,
    val contextChars: Int = 0,
    val preparedAtMillis: Long? = null,
    val isPreparing: Boolean = false,
    val isDirty: Boolean = true,
    val lastReason: String = "initial",
    val lastError: String? = null,
    val lastUsageSummary: String = "",
    val deltaCount: Int = 0,
    val lastUpdateMode: String = "none",
) {
    fun toLogString(): String = buildString {
        // Ready only when all four hold: not preparing, not dirty, a non-blank response id, and
        // blank or null error text.
        val ready = !isPreparing && !isDirty && !responseId.isNullOrBlank() && lastError.isNullOrBlank()
        append("ready=").append(ready)
        append("; preparing=").append(isPreparing)
        append("; dirty=").append(isDirty)
        append("; responseId=").append(safeResponseIdForStateLog(responseId))
        append("; chars=").append(contextChars)
        // Only the first 12 hash characters are logged.
        append("; hash=").append(contextHash?.take(12) ?: "<none>")
        append("; reason=").append(lastReason)
        append("; updateMode=").append(lastUpdateMode)
        append("; deltaCount=").append(deltaCount)
        if (!lastError.isNullOrBlank()) append("; error=").append(lastError)
        if (lastUsageSummary.isNotBlank()) append("; ").append(lastUsageSummary)
    }

    private fun safeResponseIdForStateLog(safeResponseId: String?): String {
        val trimmed = safeResponseId.orEmpty().trim()
        if (trimmed.isBlank()) return "<none>"
        if (trimmed.length <= 14) return trimmed
        // Ids over 14 characters are shortened; a 20-character id becomes its first 8, an ellipsis
        // and its last 4.
        return "${trimmed.take(8)}…${trimmed.takeLast(4)}"
    }
}
