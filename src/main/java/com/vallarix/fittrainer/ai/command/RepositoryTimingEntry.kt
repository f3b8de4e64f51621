package com.vallarix.fittrainer.ai.command

/**
 * Equality compares both timings, stage and detail together.
 */
internal data class RepositoryTimingEntry(
    val elapsedMs: Long,
    val deltaMs: Long,
    val stage: String,
    val detail: String
)
