package com.vallarix.fittrainer.ai.command

/**
 * Durations in milliseconds measured on the device while a context snapshot or delta is prepared.
 */
data class AiContextBenchmarkTimings(
    val androidContextBuildMillis: Long,
    val androidOpenAiCallMillis: Long,
    val androidBackendCallMillis: Long,
    val androidContextSnapshotSavedMillis: Long
)
