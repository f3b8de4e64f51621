/*
 * Records named stages and titled text sections, then renders them as a plain-text timing report.
 * mark appends entries measured on the monotonic clock, addSection keeps only non-blank bodies,
 * and buildLog writes a header, the timeline and then the sections, each in insertion order. All
 * three methods are synchronized on the instance, so calls from different threads cannot
 * interleave their list updates.
 */
package com.vallarix.fittrainer.ui.ai

import android.os.SystemClock
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AiHelperQuickTimingLog {
    /**
     * Monotonic start from which every offset is measured, so wall-clock changes don't skew the
     * timings.
     */
    private val startedAtElapsed = SystemClock.elapsedRealtime()
    /**
     * Wall-clock start, used only to print the readable Started line.
     */
    private val startedAtWall = System.currentTimeMillis()
    private val entries = mutableListOf<AiHelperQuickTimingEntry>()
    private val sections = mutableListOf<AiHelperQuickTimingSection>()

    @Synchronized
    fun mark(stage: String, detail: String = "") {
        val nowElapsed = SystemClock.elapsedRealtime()
        // With no earlier entry the fallback is 0, so the first delta equals its offset; marks at
        // 120 ms and 300 ms give deltas 120 and 180.
        val previousElapsed = entries.lastOrNull()
            ?.elapsedMs
            ?: 0L
        val relativeElapsed = nowElapsed - startedAtElapsed

        entries += AiHelperQuickTimingEntry(
            elapsedMs = relativeElapsed,
            deltaMs = relativeElapsed - previousElapsed,
            stage = stage,
            detail = detail.trim()
        )
    }

    @Synchronized
    fun addSection(
        title: String,
        body: String
    ) {
        val cleaned = body.trim()
        // A body that is empty after trimming adds no section.
        if (cleaned.isBlank()) return
        sections += AiHelperQuickTimingSection(
            title = title.trim(),
            body = cleaned
        )
    }

    @Synchronized
    fun buildLog(): String {
        val dateFormatter = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSS",
            Locale.getDefault()
        )
        // Read at build time, so it can exceed the last entry's offset.
        val totalElapsed = SystemClock.elapsedRealtime() - startedAtElapsed

        return buildString {
            appendLine("SkyCatsFit AI Helper timing log")
            appendLine("Started: ${dateFormatter.format(Date(startedAtWall))}")
            appendLine("Total so far: ${totalElapsed} ms")
            appendLine()
            appendLine("Timeline:")

            if (entries.isEmpty()) {
                appendLine("<empty>")
            } else {
                entries.forEach { entry ->
                    append("+")
                    append(entry.elapsedMs)
                    append(" ms")
                    append(" | Δ")
                    append(entry.deltaMs)
                    append(" ms")
                    append(" | ")
                    append(entry.stage)

                    // The detail is flattened so each entry stays on one row.
                    if (entry.detail.isNotBlank()) {
                        append(" | ")
                        append(entry.detail.singleLine())
                    }

                    appendLine()
                }
            }

            sections.forEach { section ->
                appendLine()
                appendLine(section.title)
                appendLine(section.body)
            }
        }.trim()
    }

    /**
     * Replaces line breaks and runs of whitespace with single spaces, then keeps at most 500
     * characters.
     */
    private fun String.singleLine(): String {
        val cleaned = replace('\n', ' ')
            .replace('\r', ' ')
            .replace(Regex("""\s+"""), " ")
        return cleaned.take(500)
    }
}
