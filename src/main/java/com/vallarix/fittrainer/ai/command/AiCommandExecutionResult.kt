/*
 * Outcome of running an AI command; debugLog is empty unless given.
 */
package com.vallarix.fittrainer.ai.command

data class AiCommandExecutionResult(
    val success: Boolean,
    val message: String,
    val debugLog: String = ""
)
