package com.vallarix.fittrainer.ui.ai

import com.vallarix.fittrainer.ai.command.AiCommandDraftResult
import com.vallarix.fittrainer.ai.command.AiPreparedCommandDraft
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.json.JSONObject

private val TASK_DISPLAY_DATE_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy")

/**
 * Blank text fields fall back to the given result, but canExecute and missingFields always come
 * from this draft, even when blank.
 */
internal fun AiPreparedCommandDraft.toDraftResultFallback(
    fallback: AiCommandDraftResult
): AiCommandDraftResult {
    val safeStandardizedText = standardizedText.ifBlank { fallback.standardizedText }
    val safeRawJson = rawJson.ifBlank { fallback.rawJson }
    val safeAction = action.ifBlank { fallback.action }
    val safeConfidence = confidence.ifBlank { fallback.confidence }
    return AiCommandDraftResult(
        standardizedText = safeStandardizedText,
        rawJson = safeRawJson,
        action = safeAction,
        canExecute = canExecute,
        confidence = safeConfidence,
        missingFields = missingFields
    )
}

/**
 * True only for actions that act on an existing training or duty, where the only gaps are the
 * target reference. The executor may then resolve it.
 */
internal fun AiCommandDraftResult.canAttemptExecutorTargetResolution(): Boolean {
    if (action !in setOf(
            "move_training",
            "delete_training",
            "set_training_paid",
            "set_training_unpaid",
            "set_training_status",
            "set_training_location",
            "delete_duty",
            "set_duty_trainer",
            "set_duty_location",
            "set_duty_start",
            "set_duty_end"
        )
    ) {
        return false
    }

    // An empty list means nothing is missing, so there is no target to resolve here.
    if (missingFields.isEmpty()) return false

    // Matched case-insensitively. Any other missing field blocks resolution.
    return missingFields.all { field ->
        field.equals("targetTraining", ignoreCase = true) ||
            field.equals("targetDuty", ignoreCase = true)
    }
}

/**
 * A field may be a plain string or an object. From an object, "value" wins over "name", then
 * "display". A missing key or null receiver gives "".
 */
internal fun JSONObject?.optFieldValue(name: String): String {
    val target = this ?: return ""
    val nested = target.optJSONObject(name)
    if (nested == null) {
        return target.optString(name).trim()
    }

    val nestedValue = nested.optString("value").trim()
    if (nestedValue.isNotBlank()) return nestedValue

    val nestedName = nested.optString("name").trim()
    if (nestedName.isNotBlank()) return nestedName

    return nested.optString("display").trim()
}

/**
 * Returns the first key whose trimmed value is non-blank. The literal text "null" counts as
 * absent.
 */
internal fun JSONObject?.optStringOrBlank(vararg names: String): String {
    val target = this ?: return ""
    names.forEach { name ->
        val value = target.optString(name).trim()
        if (value.isNotBlank() && value != "null") return value
    }
    return ""
}

internal fun String.toTaskDisplayDateOrBlank(): String {
    val raw = trim()
    // "---" is treated as the placeholder for no date.
    if (raw.isBlank() || raw == "---") return ""

    // Relative words resolve against the device's current date and default zone.
    val today = LocalDate.now()
    val relativeDate = when (raw.lowercase(Locale.getDefault())) {
        "сегодня" -> today
        "завтра" -> today.plusDays(1)
        "послезавтра" -> today.plusDays(2)
        else -> null
    }
    if (relativeDate != null) return relativeDate.format(TASK_DISPLAY_DATE_FORMATTER)

    // The first ten characters let an ISO date-time still yield its date part.
    val isoPrefix = raw.take(10)
    runCatching { LocalDate.parse(isoPrefix) }.getOrNull()?.let {
        return it.format(TASK_DISPLAY_DATE_FORMATTER)
    }

    // Day and month may have one or two digits, separated by dots or slashes.
    val russianPatterns = listOf("d.M.yyyy", "dd.MM.yyyy", "d/M/yyyy", "dd/MM/yyyy")
    russianPatterns.forEach { pattern ->
        val parsed = runCatching { LocalDate.parse(raw, DateTimeFormatter.ofPattern(pattern)) }.getOrNull()
        if (parsed != null) return parsed.format(TASK_DISPLAY_DATE_FORMATTER)
    }

    // Input no format accepts is returned trimmed but otherwise unchanged, not blanked.
    return raw
}

internal fun buildQuickCommandDraftDebugLog(
    originalText: String,
    draft: AiCommandDraftResult,
    executorDiagnostic: String = "",
    timingLog: String = ""
): String {
    // The timing log goes first, with a blank line after it. The trim drops the final newline.
    return buildString {
        if (timingLog.isNotBlank()) {
            append(timingLog)
            append("\n\n")
        }
        appendLine("SkyCatsFit AI Helper quick command debug log")
        appendLine("Stage: create command draft")
        appendLine("Original/editable command text:")
        appendLine(originalText.ifBlank { "<empty>" })
        appendLine()
        appendLine("Draft action: ${draft.action}")
        appendLine("Draft canExecute: ${draft.canExecute}")
        appendLine("Draft confidence: ${draft.confidence}")
        appendLine("Draft missingFields: ${draft.missingFields.joinToString().ifBlank { "<none>" }}")
        appendLine()
        appendLine("Draft standardizedText:")
        appendLine(draft.standardizedText.ifBlank { "<empty>" })
        appendLine()
        if (executorDiagnostic.isNotBlank()) {
            appendLine("Executor diagnostics preview:")
            appendLine(executorDiagnostic)
            appendLine()
        }
        appendLine("Draft raw JSON:")
        appendLine(draft.rawJson.ifBlank { "<empty>" })
    }.trim()
}

/**
 * Same layout as the draft log, but the execution result and executor diagnostics come before the
 * draft text.
 */
internal fun buildQuickDebugLog(
    originalCommandText: String,
    draft: AiCommandDraftResult,
    executionMessage: String,
    executorDebugLog: String,
    timingLog: String = ""
): String {
    return buildString {
        if (timingLog.isNotBlank()) {
            append(timingLog)
            append("\n\n")
        }
        appendLine("SkyCatsFit AI Helper quick command debug log")
        appendLine("Stage: execute quick command")
        appendLine("Original/editable command text:")
        appendLine(originalCommandText.ifBlank { "<empty>" })
        appendLine()
        appendLine("Draft action: ${draft.action}")
        appendLine("Draft canExecute: ${draft.canExecute}")
        appendLine("Draft confidence: ${draft.confidence}")
        appendLine("Draft missingFields: ${draft.missingFields.joinToString().ifBlank { "<none>" }}")
        appendLine()
        appendLine("Execution result:")
        appendLine(executionMessage.ifBlank { "<empty>" })
        if (executorDebugLog.isNotBlank()) {
            appendLine()
            appendLine("Executor diagnostics:")
            appendLine(executorDebugLog)
        }
        appendLine()
        appendLine("Draft standardizedText:")
        appendLine(draft.standardizedText.ifBlank { "<empty>" })
        appendLine()
        appendLine("Draft raw JSON:")
        appendLine(draft.rawJson.ifBlank { "<empty>" })
    }.trim()
}

internal fun buildQuickFailureDebugLog(
    commandText: String,
    errorMessage: String,
    timingLog: String = ""
): String {
    return buildString {
        if (timingLog.isNotBlank()) {
            append(timingLog)
            append("\n\n")
        }
        appendLine("SkyCatsFit AI Helper quick command debug log")
        appendLine("Stage: failure")
        appendLine("Original/editable command text:")
        appendLine(commandText.ifBlank { "<empty>" })
        appendLine()
        appendLine("Error:")
        appendLine(errorMessage.ifBlank { "<empty>" })
    }.trim()
}
