package com.vallarix.fittrainer.ai.command

/**
 * File-private; equality compares both timings, stage and detail together.
 */
private data class RepositoryTimingEntry(
    val elapsedMs: Long,
    val deltaMs: Long,
    val stage: String,
    val detail: String
)
