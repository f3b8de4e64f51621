/*
 * Builds a command draft from raw text and records a stage log that is returned together with the
 * draft. When a ready context snapshot exists, it first sends a compact prompt chained to that
 * snapshot's response id with a small output cap. A thrown error or a parse error on that path
 * marks the snapshot dirty, and control falls through. The fallback builds the full context text,
 * sends an unchained prompt with a larger cap, and parses the reply with the general draft parser.
 * Both paths write to one RepositoryTimingLog, so a failed compact attempt stays visible ahead of
 * the fallback stages.
 */
package com.vallarix.fittrainer.ai.command

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AiHelperCommandRepository.createCommandFromRawTextWithTiming(
    rawText: String
): AiTimedCommandDraftResult = withContext(Dispatchers.IO) {
    // The log is created after the switch to the IO dispatcher, so time spent waiting for dispatch
    // is not in it.
    val timingLog = RepositoryTimingLog()

    timingLog.mark("repository_entered")

    val normalized = rawText.trim()

    // Blank input throws after only the repository_entered mark, and no log is returned in that
    // case.
    require(normalized.isNotBlank()) {
        uiText(
            ru = "Текст команды пустой.",
            en = "Command text is empty."
        )
    }

    timingLog.mark("input_normalized", "chars=${normalized.length}")

    // A null snapshot skips the compact path, and the log then records
    // describeContextSnapshotState() instead.
    val snapshotBeforeCommand = getReadyContextSnapshotState()
    timingLog.mark(
        stage = "context_snapshot_state",
        detail = snapshotBeforeCommand?.toLogString() ?: describeContextSnapshotState()
    )

    // Try the compact prompt chained to the ready snapshot response first; on failure fall back to the full prompt.
    if (snapshotBeforeCommand != null) {
        // runCatching catches any exception from the compact block, including the IOException
        // thrown below. onSuccess returns from the withContext block, so only a failure reaches
        // the full-prompt code.
        runCatching {
            timingLog.mark(
                stage = "prompt_build_start",
                detail = "mode=previous_response_id_compact"
            )

            val prompt = buildCreateCommandFromSnapshotPrompt(
                rawText = normalized
            )

            timingLog.mark(
                stage = "prompt_build_end",
                detail = "mode=previous_response_id_compact; chars=${prompt.length}"
            )

            // The snapshot's response id is logged only through safeResponseIdForLog, never raw.
            timingLog.mark(
                stage = "responses_api_request_start",
                detail = "mode=previous_response_id_compact; previous=${snapshotBeforeCommand.responseId.safeResponseIdForLog()}"
            )

            // The prompt carries only the raw text; the context comes from chaining to the
            // snapshot's response id. Output is capped at 260 tokens here, against 1_200 for the
            // full prompt.
            val response = callOpenAiTextDetailed(
                prompt = prompt,
                previousResponseId = snapshotBeforeCommand.responseId,
                maxOutputTokens = 260
            )

            val rawJson = response.outputText.trim()

            timingLog.mark(
                stage = "responses_api_request_end",
                detail = buildString {
                    append("mode=previous_response_id_compact; ")
                    append("chars=")
                    append(rawJson.length)
                    append("; ")
                    append("responseId=")
                    append(response.responseId.safeResponseIdForLog())
                    append("; ")
                    append(response.usageSummary)
                }
            )

            timingLog.mark(
                stage = "json_parse_start",
                detail = "mode=previous_response_id_compact"
            )

            val draft = parseSnapshotCompactCommandDraft(
                rawOutput = rawJson,
                originalInputText = normalized
            )

            timingLog.mark(
                stage = "json_parse_end",
                detail = buildString {
                    append("mode=previous_response_id_compact; ")
                    append("action=")
                    append(draft.action)
                    append("; ")
                    append("canExecute=")
                    append(draft.canExecute)
                    append("; ")
                    append("missing=")
                    append(draft.missingFields.joinToString().ifBlank { "<none>" })
                    append("; ")
                    append("rawJsonChars=")
                    append(draft.rawJson.length)
                }
            )

            // The compact parser reports bad JSON as a json_parse_error entry in missingFields.
            // Throwing here turns that into a failure, so it goes through onFailure and on to the
            // full-prompt fallback.
            if (draft.missingFields.contains("json_parse_error")) {
                throw IOException(
                    uiText(
                        ru = "previous_response_id compact режим вернул невалидный JSON.",
                        en = "previous_response_id compact mode returned invalid JSON."
                    )
                )
            }

            draft
        }.onSuccess { draft ->
            return@withContext AiTimedCommandDraftResult(
                draft = draft,
                timingLog = timingLog.buildLog()
            )
        }.onFailure { error ->
            timingLog.mark(
                stage = "previous_response_id_failed",
                detail = normalizeThrowableMessage(error)
            )
            // This runs for every compact-path failure, network or JSON. Execution then continues
            // to the full-prompt path below.
            markContextSnapshotDirty(
                reason = "previous_response_id_failed"
            )
        }
    }

    // Reached when there was no ready snapshot or when the compact attempt failed.
    timingLog.mark(
        stage = "context_build_start",
        detail = "mode=full_prompt"
    )

    val contextText = contextProvider.buildContextText()

    timingLog.mark(
        stage = "context_build_end",
        detail = "mode=full_prompt; chars=${contextText.length}"
    )

    timingLog.mark(
        stage = "prompt_build_start",
        detail = "mode=full_prompt"
    )

    val prompt = buildCreateCommandFromRawTextPrompt(
        rawText = normalized,
        contextText = contextText
    )

    timingLog.mark(
        stage = "prompt_build_end",
        detail = "mode=full_prompt; chars=${prompt.length}"
    )

    timingLog.mark(
        stage = "responses_api_request_start",
        detail = "mode=full_prompt"
    )

    // No chaining here, since the full context text is inside the prompt itself.
    val response = callOpenAiTextDetailed(
        prompt = prompt,
        previousResponseId = null,
        maxOutputTokens = 1_200
    )

    val rawJson = response.outputText.trim()

    timingLog.mark(
        stage = "responses_api_request_end",
        detail = buildString {
            append("mode=full_prompt; ")
            append("chars=")
            append(rawJson.length)
            append("; ")
            append("responseId=")
            append(response.responseId.safeResponseIdForLog())
            append("; ")
            append(response.usageSummary)
        }
    )

    timingLog.mark(
        stage = "json_parse_start",
        detail = "mode=full_prompt"
    )

    // Unlike on the compact path, a json_parse_error in this draft is not checked, and the draft
    // is returned as it is.
    val draft = parseCommandDraft(
        rawOutput = rawJson,
        originalInputText = normalized
    )

    timingLog.mark(
        stage = "json_parse_end",
        detail = buildString {
            append("mode=full_prompt; ")
            append("action=")
            append(draft.action)
            append("; ")
            append("canExecute=")
            append(draft.canExecute)
            append("; ")
            append("missing=")
            append(draft.missingFields.joinToString().ifBlank { "<none>" })
        }
    )

    AiTimedCommandDraftResult(
        draft = draft,
        timingLog = timingLog.buildLog()
    )
}
