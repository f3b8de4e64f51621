package com.vallarix.fittrainer.ai.command

import java.security.MessageDigest
import org.json.JSONArray
import org.json.JSONObject

class AiHelperCommandRepository {
    companion object {
        private const val AI_CONTEXT_SNAPSHOT_HASH_PREFIX = "skycatsfit_ai_context_snapshot_v1"
        private const val AI_CONTEXT_DELTA_HASH_PREFIX = "skycatsfit_ai_context_delta_v1"
    }

    internal val contextSnapshotLock: Any = Any()

    @Volatile
    internal var contextSnapshotState: AiContextSnapshotState = AiContextSnapshotState()

    private fun joinDateTimeForCommand(date: String, time: String): String {
        return when {
            // Blank parts are dropped, so a missing date or time leaves no stray space.
            date.isBlank() && time.isBlank() -> ""
            date.isBlank() -> time
            time.isBlank() -> date
            else -> "$date $time"
        }
    }

    // Maps Russian and English status spellings to the canonical status keys.
    private fun normalizeCompactStatus(value: String): String {
        return when (value.trim().lowercase()) {
            "confirmed", "подтверждена", "подтвердить" -> "confirmed"
            "planned", "намечена", "запланирована", "назначена" -> "planned"
            "completed", "проведена", "выполнена", "завершена" -> "completed"
            "canceled", "cancelled", "отменена", "отменить" -> "cancelled"
            "no-show", "no_show", "несостоялась", "не состоялась" -> "no_show"
            else -> value.trim()
        }
    }

    private fun String.toLocalizedStatusDisplay(): String {
        return when (this) {
            "planned" -> uiText("намечена", "planned")
            "confirmed" -> uiText("подтверждена", "confirmed")
            "completed" -> uiText("проведена", "completed")
            "no_show" -> uiText("не состоялась", "no-show")
            "cancelled", "canceled" -> uiText("отменена", "cancelled")
            else -> this
        }
    }

    internal fun parseCommandDraft(rawOutput: String, originalInputText: String): AiCommandDraftResult {
        val jsonText = rawOutput.extractJsonObjectText()
        val parsed = runCatching {
            val json = JSONObject(jsonText)
            // Overwrites any userText the model produced, so the canonical JSON always carries the
            // user's actual input.
            json.put("userText", originalInputText)
            val missingFields = mutableListOf<String>()
            val arr = json.optJSONArray("missingFields") ?: JSONArray()
            for (idx in 0 until arr.length()) {
                missingFields += arr.optString(idx)
            }
            AiCommandDraftResult(
                standardizedText = json.optString("standardizedText").ifBlank { rawOutput.trim() },
                canonicalCommandJson = json.toString(2),
                action = json.optString("action", "unknown"),
                canExecute = json.optBoolean("canExecute", false),
                confidence = json.optString("confidence", "low"),
                missingFields = missingFields
            )
        }
        // Any parse failure yields a non-executable draft flagged with json_parse_error instead of
        // throwing.
        return parsed.getOrElse {
            AiCommandDraftResult(
                standardizedText = rawOutput.trim(),
                canonicalCommandJson = rawOutput.trim(),
                action = "unknown",
                canExecute = false,
                confidence = "low",
                missingFields = listOf("json_parse_error")
            )
        }
    }

    // Uses "output_text" when present, otherwise joins the text parts of all output items.
    private fun extractOutputText(responseBody: String): String {
        // Invalid JSON in the body throws here; it is not caught in this method.
        val root = JSONObject(responseBody)
        val direct = root.optString("output_text")
        if (direct.isNotBlank()) return direct

        val builder = StringBuilder()
        val output = root.optJSONArray("output") ?: JSONArray()
        for (i in 0 until output.length()) {
            val item = output.optJSONObject(i) ?: continue
            val content = item.optJSONArray("content") ?: JSONArray()
            for (j in 0 until content.length()) {
                val part = content.optJSONObject(j) ?: continue
                val text = part.optString("text")
                if (text.isNotBlank()) {
                    // Non-blank text parts are joined with single newlines, and blank parts are
                    // skipped.
                    if (builder.isNotEmpty()) builder.append('\n')
                    builder.append(text)
                }
            }
        }
        return builder.toString()
    }

    // Strips Markdown code fences and keeps the span from the first '{' to the last '}'.
    private fun String.extractJsonObjectText(): String {
        var cleaned = this.trim()
        // The "```json" fence is checked first; the plain "```" check then handles fences without
        // a language tag.
        if (cleaned.startsWith("```json")) cleaned = cleaned.removePrefix("```json")
        if (cleaned.startsWith("```")) cleaned = cleaned.removePrefix("```")
        if (cleaned.endsWith("```")) cleaned = cleaned.removeSuffix("```")
        cleaned = cleaned.trim()

        val start = cleaned.indexOf('{')
        val end = cleaned.lastIndexOf('}')
        // Without a brace pair the cleaned text is returned as is, and the JSONObject parse that
        // follows fails.
        return if (start >= 0 && end >= start) {
            cleaned.substring(start, end + 1)
        } else {
            cleaned
        }
    }

    // Masks anything that looks like an OpenAI API key.
    private fun String.redactOpenAiKey(): String {
        // Only "sk-" followed by at least 12 key characters is masked, so short matches stay as
        // they are.
        return this.replace(Regex("sk-[A-Za-z0-9_\\-]{12,}"), "sk-***")
    }

    internal fun getReadyContextSnapshotState(): AiContextSnapshotState? {
        synchronized(contextSnapshotLock) {
            val state = contextSnapshotState
            // Ready means no preparation or dirty flag, a non-blank responseId and no recorded
            // error; any one of these failing returns null so callers rebuild rather than reuse.
            if (state.isPreparing || state.isDirty) return null
            if (state.responseId.isNullOrBlank()) return null
            if (!state.lastError.isNullOrBlank()) return null
            return state
        }
    }

    internal fun setContextSnapshotPreparing(reason: String) {
        synchronized(contextSnapshotLock) {
            val state = contextSnapshotState
            // Clearing lastError here means a finished preparation is not blocked by an earlier
            // failure's error.
            contextSnapshotState = state.copy(
                isPreparing = true,
                reason = reason,
                lastError = null
            )
        }
    }

    internal fun buildContextSnapshotHash(contextText: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val bytes = (AI_CONTEXT_SNAPSHOT_HASH_PREFIX + "\n" + contextText).toByteArray(Charsets.UTF_8)
        // Masking with 0xff keeps negative bytes to two hex digits, giving a 64-character
        // lowercase string.
        return digest.digest(bytes).joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }

    internal fun buildContextDeltaHash(
        previousHash: String,
        deltaNumber: Int,
        executedCommandJson: String,
        executionMessage: String
    ): String {
        val digest = MessageDigest.getInstance("SHA-256")
        // Each delta hash folds in the previous hash, so the hashes form a chain; changing the
        // prefix, the field order or the newline separators changes every later hash.
        val payload = buildString {
            append(AI_CONTEXT_DELTA_HASH_PREFIX)
            append('\n')
            append(previousHash)
            append('\n')
            append(deltaNumber)
            append('\n')
            append(executedCommandJson)
            append('\n')
            append(executionMessage)
        }.toByteArray(Charsets.UTF_8)
        return digest.digest(payload).joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }

    private fun extractUsageSummary(root: JSONObject): String {
        val usage = root.optJSONObject("usage") ?: return "usage=<none>"
        val inputTokens = usage.optIntCompat("input_tokens", usage.optIntCompat("prompt_tokens", -1))
        val outputTokens = usage.optIntCompat("output_tokens", usage.optIntCompat("completion_tokens", -1))
        val totalTokens = usage.optIntCompat("total_tokens", -1)
        // If input_tokens_details exists but lacks cached_tokens, the result is -1 and
        // prompt_tokens_details is not consulted.
        val cachedTokens = usage.optJSONObject("input_tokens_details")
            ?.optIntCompat("cached_tokens", -1)
            ?: usage.optJSONObject("prompt_tokens_details")?.optIntCompat("cached_tokens", -1)
            ?: -1
        return "tokens=input=${inputTokens.valueOrQuestion()}, output=${outputTokens.valueOrQuestion()}, total=${totalTokens.valueOrQuestion()}, cached=${cachedTokens.valueOrQuestion()}"
    }

    private fun JSONObject.optIntCompat(name: String, fallback: Int): Int {
        // An absent key and an explicit JSON null both yield the fallback; -1 marks an unknown
        // count and prints as "?".
        if (!has(name) || isNull(name)) return fallback
        return optInt(name, fallback)
    }

    private fun Int.valueOrQuestion(): String {
        return if (this >= 0) this.toString() else "?"
    }

    // Shortens long response ids to their first 8 and last 4 characters.
    internal fun String?.safeResponseIdForLog(): String {
        val value = this?.trim().orEmpty()
        if (value.isBlank()) return "<none>"
        // A 20-character id becomes 8 characters, an ellipsis and the last 4, so 13 characters in
        // all.
        if (value.length <= 14) return value
        return value.take(8) + "\u2026" + value.takeLast(4)
    }

    internal fun normalizeThrowableMessage(throwable: Throwable): String {
        // Falls back to the exception class name and returns one line of at most 500 characters
        // for logs.
        val raw = throwable.message ?: throwable::class.java.simpleName
        return raw
            .replace('\n', ' ')
            .replace('\r', ' ')
            .replace(Regex("\\s+"), " ")
            .take(500)
    }

}
