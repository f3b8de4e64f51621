/*
 * Carries an AI command draft: text, raw JSON, action, executability, confidence and missing
 * fields.
 */
package com.vallarix.fittrainer.ai.command

data class AiCommandDraftResult(
    val standardizedText: String,
    val rawJson: String,
    val action: String,
    val canExecute: Boolean,
    val confidence: String,
    val missingFields: List<String>
)
