package com.vallarix.fittrainer.ai.command

/**
 * File-private, and responseId is nullable, so readers must handle its absence.
 */
private data class AiOpenAiTextResponse(
    val outputText: String,
    val responseId: String?,
    val usageSummary: String,
    val rawBodyChars: Int
)
