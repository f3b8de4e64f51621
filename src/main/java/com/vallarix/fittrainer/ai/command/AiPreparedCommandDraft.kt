/*
 * Carries one prepared command: its raw JSON, standardized text, action, executability flag,
 * confidence and missing fields.
 */
package com.vallarix.fittrainer.ai.command

data class AiPreparedCommandDraft(
    val rawJson: String,
    val standardizedText: String,
    val action: String,
    val canExecute: Boolean,
    val confidence: String,
    val missingFields: List<String>,
    val debugLog: String = ""
)
