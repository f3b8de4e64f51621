/*
 * Pairs a command draft result with its timing log text.
 */
package com.vallarix.fittrainer.ai.command

data class AiTimedCommandDraftResult(
    val draft: AiCommandDraftResult,
    val timingLog: String
)
