/*
 * One timeline row: offset from start, gap since the previous row, stage and detail.
 */
package com.vallarix.fittrainer.ui.ai

internal data class AiHelperQuickTimingEntry(
    val elapsedMs: Long,
    val deltaMs: Long,
    val stage: String,
    val detail: String
)
