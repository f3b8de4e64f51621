/*
 * Applies one executed command as an incremental update to an AI conversation context that is
 * already prepared, instead of resending the full context. run() takes the ready snapshot state
 * from the repository and refuses if there is none or if ten deltas have already stacked up.
 * Otherwise it marks the state as preparing and builds a bounded delta prompt plus a hash chained
 * to the previous one. It sends the prompt as a follow-up to the stored response id and saves the
 * new id as the snapshot state under the repository lock. Every stage is recorded in a
 * RepositoryTimingLog that is returned with the result.
 */
package com.vallarix.fittrainer.ai.command

import java.io.IOException

internal class ContextDeltaWithTiming(
    private val reason: String,
    private val repository: AiHelperCommandRepository,
    private val executedCommandJson: String,
    private val executionMessage: String,
) {
    suspend fun run(): AiContextDeltaPrepareResult {
            val timingLog = RepositoryTimingLog()
            timingLog.mark(
                stage = "context_delta_prepare_entered",
                detail = "reason=$reason; state=${repository.describeContextSnapshotState()}"
            )

            // Both checks before setContextSnapshotPreparing throw without touching the state, so
            // a missing snapshot or a full delta count leaves the state unchanged and not dirty.
            val baseState = repository.getReadyContextSnapshotState()
                ?: throw IOException(
                    repository.uiText(
                        "\u041d\u0435\u0442 \u0433\u043e\u0442\u043e\u0432\u043e\u0433\u043e AI snapshot, \u043a \u043a\u043e\u0442\u043e\u0440\u043e\u043c\u0443 \u043c\u043e\u0436\u043d\u043e \u043f\u0440\u0438\u043c\u0435\u043d\u0438\u0442\u044c delta.",
                        "There is no ready AI snapshot to apply the delta to."
                    )
                )
            // With deltaCount 9, this delta becomes number 10 and is allowed. The next call sees
            // 10 and is refused until a full snapshot resets the count to 0.
            if (baseState.deltaCount >= 10) {
                throw IOException(
                    repository.uiText(
                        "\u041d\u0430\u043a\u043e\u043f\u043b\u0435\u043d\u043e ${baseState.deltaCount} delta-\u0438\u0437\u043c\u0435\u043d\u0435\u043d\u0438\u0439; \u043d\u0443\u0436\u0435\u043d \u043f\u043e\u043b\u043d\u044b\u0439 checkpoint snapshot.",
                        "${baseState.deltaCount} delta changes have accumulated; a full checkpoint snapshot is required."
                    )
                )
            }

            repository.setContextSnapshotPreparing(reason)
            // From here on, any failure runs the getOrElse block, which clears isPreparing and
            // records the error.
            return runCatching {
                // The prompt and the hash receive the same trimmed, capped values, so the hash
                // describes exactly what was sent.
                val boundedJson = executedCommandJson.trim().take(4_000)
                val boundedMessage = executionMessage.trim().take(1_000)
                val deltaNumber = baseState.deltaCount + 1
                timingLog.mark("delta_prompt_build_start", "deltaNumber=$deltaNumber")
                val prompt = repository.buildContextDeltaPrompt(
                    deltaNumber = deltaNumber,
                    executedCommandJson = boundedJson,
                    executionMessage = boundedMessage
                )
                // The hash is chained from the previous hash, or from an empty string when the
                // previous hash is null, so each delta's hash depends on the whole chain before
                // it.
                val deltaHash = repository.buildContextDeltaHash(
                    previousHash = baseState.contextHash.orEmpty(),
                    deltaNumber = deltaNumber,
                    executedCommandJson = boundedJson,
                    executionMessage = boundedMessage
                )
                timingLog.mark(
                    "delta_prompt_build_end",
                    "chars=${prompt.length}; hash=${deltaHash.take(12)}"
                )
                timingLog.mark(
                    "delta_api_request_start",
                    "previous=${with(repository) { baseState.responseId.safeResponseIdForLog() }}"
                )
                // Passing the stored response id continues the existing conversation. Only the
                // reply's id, text length and usage are used here, so output is capped at 40
                // tokens.
                val response = repository.callOpenAiTextDetailed(
                    prompt = prompt,
                    previousResponseId = baseState.responseId,
                    maxOutputTokens = 40
                )
                timingLog.mark(
                    "delta_api_request_end",
                    "responseId=${with(repository) { response.responseId.safeResponseIdForLog() }}; outputChars=${response.outputText.length}; ${response.usageSummary}"
                )
                // A null or blank id counts as a failure and is handled by getOrElse like any
                // other exception.
                val responseId = response.responseId?.takeIf { it.isNotBlank() }
                    ?: throw IOException(repository.uiText("OpenAI delta response \u043d\u0435 \u0441\u043e\u0434\u0435\u0440\u0436\u0438\u0442 id.", "OpenAI delta response does not contain an id."))
                // copy keeps contextChars and other snapshot fields from the base state. It
                // advances deltaCount and replaces the id and hash.
                val nextState = baseState.copy(
                    responseId = responseId,
                    contextHash = deltaHash,
                    preparedAtMillis = System.currentTimeMillis(),
                    isPreparing = false,
                    isDirty = false,
                    lastReason = reason,
                    lastError = null,
                    lastUsageSummary = response.usageSummary,
                    deltaCount = deltaNumber,
                    lastUpdateMode = "delta"
                )
                synchronized(repository.contextSnapshotLock) {
                    repository.contextSnapshotState = nextState
                }
                timingLog.mark("context_delta_ready", nextState.toLogString())
                AiContextDeltaPrepareResult(
                    isReady = true,
                    responseId = responseId,
                    deltaCount = deltaNumber,
                    contextHash = deltaHash,
                    timingLog = timingLog.buildLog(),
                    usageSummary = response.usageSummary
                )
            }.getOrElse { throwable ->
                val message = repository.normalizeThrowableMessage(throwable)
                // Copies the current state rather than baseState, then sets isDirty.
                // ContextSnapshotWithTiming reuses only non-dirty state, so the next full
                // preparation makes a new request.
                synchronized(repository.contextSnapshotLock) {
                    repository.contextSnapshotState = repository.contextSnapshotState.copy(
                        isPreparing = false,
                        isDirty = true,
                        lastReason = reason,
                        lastError = message
                    )
                }
                timingLog.mark("context_delta_failed", message)
                // The original throwable is kept as the cause. Its normalized message is embedded
                // in both message variants passed to uiText.
                throw IOException(
                    repository.uiText(
                        "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043f\u0440\u0438\u043c\u0435\u043d\u0438\u0442\u044c AI context delta: $message",
                        "Could not apply AI context delta: $message"
                    ),
                    throwable
                )
            }
        }
}
