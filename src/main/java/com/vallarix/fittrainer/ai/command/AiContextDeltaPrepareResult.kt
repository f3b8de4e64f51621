/*
 * Holds a delta-preparation outcome: readiness, optional response id, delta count, hash and logs.
 */
package com.vallarix.fittrainer.ai.command

data class AiContextDeltaPrepareResult(
    val isReady: Boolean,
    val responseId: String?,
    val deltaCount: Int,
    val contextHash: String,
    val timingLog: String,
    val usageSummary: String
)
