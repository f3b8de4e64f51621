package com.vallarix.fittrainer.ai.command

import android.os.SystemClock

/**
 * Records elapsed-time marks for the stages of repository / command creation and
 * formats them as a readable log via [buildLog].
 *
 * Pure utility — no I/O, no DB calls.
 */
internal class RepositoryTimingLog {
    private val startedAtElapsed = SystemClock.elapsedRealtime()
    private val entries = mutableListOf<RepositoryTimingEntry>()

    fun mark(stage: String, detail: String = "") {
        val now = SystemClock.elapsedRealtime()
        val prev = entries.lastOrNull()?.elapsedMs ?: 0L
        // Delta is measured from the previous mark, or from construction for the first; marks at
        // 120 and 300 ms log Δ120 and Δ180.
        entries += RepositoryTimingEntry(now - startedAtElapsed, now - startedAtElapsed - prev, stage, detail.trim())
    }

    fun buildLog(): String {
        val total = SystemClock.elapsedRealtime() - startedAtElapsed
        return buildString {
            append("Repository / command creation timing\n")
            append("Total: ${total} ms\n")
            entries.forEach { e ->
                append("+${e.elapsedMs} ms | Δ${e.deltaMs} ms | ${e.stage}")
                if (e.detail.isNotBlank()) append(" | ${singleLine(e.detail)}")
                append('\n')
            }
        }.trim()
    }

    /**
     * Flattens line breaks and whitespace runs and caps at 500 characters, so each entry stays on
     * one log line.
     */
    private fun singleLine(value: String): String =
        value.replace('\n', ' ').replace('\r', ' ').replace(Regex("\\s+"), " ").take(500)
}
