package com.vallarix.fittrainer.ai.command

/**
 * responseId is nullable, so readers must handle its absence.
 */
internal data class AiOpenAiTextResponse(
    val outputText: String,
    val responseId: String?,
    val usageSummary: String,
    val rawBodyChars: Int
)
