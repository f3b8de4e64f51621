/*
 * Holds a snapshot-preparation outcome, including a reuse flag and a character count.
 */
package com.vallarix.fittrainer.ai.command

data class AiContextSnapshotPrepareResult(
    val isReady: Boolean,
    val wasReused: Boolean,
    val responseId: String?,
    val contextChars: Int,
    val contextHash: String,
    val timingLog: String,
    val usageSummary: String
)
