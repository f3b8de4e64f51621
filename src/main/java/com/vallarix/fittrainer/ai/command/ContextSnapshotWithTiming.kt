/*
 * Prepares the full AI context snapshot. It builds context text from the repository's context
 * provider and hashes it. If the stored state is clean, matches that hash and has a response id,
 * it reuses that state without an API call. Otherwise it sends the whole context as a new
 * conversation and stores a fresh state whose delta count is 0. This class and
 * ContextDeltaWithTiming share the repository's contextSnapshotState and contextSnapshotLock, and
 * a successful run here reopens room for delta updates.
 */
package com.vallarix.fittrainer.ai.command

import java.io.IOException

internal class ContextSnapshotWithTiming(
    private val reason: String,
    private val repository: AiHelperCommandRepository,
) {
    suspend fun run(): AiContextSnapshotPrepareResult {
            val timingLog = RepositoryTimingLog()
            timingLog.mark(
                stage = "context_snapshot_prepare_entered",
                detail = "reason=$reason; state=${repository.describeContextSnapshotState()}"
            )

            // Unlike the delta path, nothing is checked before marking the state as preparing, so
            // every run passes through the failure handling below.
            repository.setContextSnapshotPreparing(reason)
            return runCatching {
                timingLog.mark("context_build_start")
                // The context text is rebuilt on every run, even when the stored snapshot ends up
                // being reused, because its hash decides whether reuse is possible.
                val contextText = repository.contextProvider.buildContextText()
                timingLog.mark("context_build_end", "chars=${contextText.length}")
                val contextHash = repository.buildContextSnapshotHash(contextText)

                // All three conditions must hold: the state is not dirty, the hash is the same and
                // the response id is non-blank. A failed delta or snapshot sets isDirty, which
                // blocks reuse.
                val reusableState = synchronized(repository.contextSnapshotLock) {
                    repository.contextSnapshotState.takeIf { state ->
                        !state.isDirty &&
                            state.contextHash == contextHash &&
                            !state.responseId.isNullOrBlank()
                    }
                }
                // Reuse keeps the stored id, hash and deltaCount. It clears only the preparing
                // flag and the last error, and reports "reused" as the usage summary.
                if (reusableState != null) {
                    val reusedState = reusableState.copy(
                        isPreparing = false,
                        lastReason = reason,
                        lastError = null
                    )
                    synchronized(repository.contextSnapshotLock) {
                        repository.contextSnapshotState = reusedState
                    }
                    timingLog.mark(
                        stage = "context_snapshot_reused",
                        detail = "responseId=${with(repository) { reusedState.responseId.safeResponseIdForLog() }}; hash=${contextHash.take(12)}"
                    )
                    // runCatching is inline, so this return leaves run() directly and the
                    // getOrElse block does not run.
                    return AiContextSnapshotPrepareResult(
                        isReady = true,
                        wasReused = true,
                        responseId = reusedState.responseId,
                        contextChars = contextText.length,
                        contextHash = contextHash,
                        timingLog = timingLog.buildLog(),
                        usageSummary = "reused"
                    )
                }

                timingLog.mark("snapshot_prompt_build_start")
                val snapshotPrompt = repository.buildContextSnapshotPrompt(contextText)
                timingLog.mark(
                    "snapshot_prompt_build_end",
                    "chars=${snapshotPrompt.length}; hash=${contextHash.take(12)}"
                )
                timingLog.mark("snapshot_api_request_start")
                // A null previousResponseId starts a new conversation that carries the full
                // context. Only the reply's id, text length and usage are used, so output is
                // capped at 40 tokens.
                val response = repository.callOpenAiTextDetailed(
                    prompt = snapshotPrompt,
                    previousResponseId = null,
                    maxOutputTokens = 40
                )
                timingLog.mark(
                    "snapshot_api_request_end",
                    "responseId=${with(repository) { response.responseId.safeResponseIdForLog() }}; outputChars=${response.outputText.length}; ${response.usageSummary}"
                )
                // A missing or blank id is thrown here and handled by the failure block, which
                // marks the state dirty.
                val responseId = response.responseId?.takeIf { it.isNotBlank() }
                    ?: throw IOException(
                        repository.uiText(
                            "OpenAI context snapshot response \u043d\u0435 \u0441\u043e\u0434\u0435\u0440\u0436\u0438\u0442 id.",
                            "OpenAI context snapshot response does not contain an id."
                        )
                    )
                val preparedAt = System.currentTimeMillis()
                // A new state is built instead of a copy. This resets deltaCount to 0 and sets the
                // mode to "full_snapshot", so ContextDeltaWithTiming can accept up to ten more
                // deltas.
                val nextState = AiContextSnapshotState(
                    responseId = responseId,
                    contextHash = contextHash,
                    contextChars = contextText.length,
                    preparedAtMillis = preparedAt,
                    isPreparing = false,
                    isDirty = false,
                    lastReason = reason,
                    lastError = null,
                    lastUsageSummary = response.usageSummary,
                    deltaCount = 0,
                    lastUpdateMode = "full_snapshot"
                )
                synchronized(repository.contextSnapshotLock) {
                    repository.contextSnapshotState = nextState
                }
                timingLog.mark("context_snapshot_ready", nextState.toLogString())
                AiContextSnapshotPrepareResult(
                    isReady = true,
                    wasReused = false,
                    responseId = responseId,
                    contextChars = contextText.length,
                    contextHash = contextHash,
                    timingLog = timingLog.buildLog(),
                    usageSummary = response.usageSummary
                )
            }.getOrElse { throwable ->
                val message = repository.normalizeThrowableMessage(throwable)
                // Marks the current state dirty under the lock, so the next run cannot reuse it
                // even if the context hash still matches.
                synchronized(repository.contextSnapshotLock) {
                    repository.contextSnapshotState = repository.contextSnapshotState.copy(
                        isPreparing = false,
                        isDirty = true,
                        lastReason = reason,
                        lastError = message
                    )
                }
                timingLog.mark("context_snapshot_failed", message)
                // The original throwable is kept as the cause. Its normalized message is embedded
                // in both message variants passed to uiText.
                throw IOException(
                    repository.uiText(
                        "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043f\u043e\u0434\u0433\u043e\u0442\u043e\u0432\u0438\u0442\u044c AI context snapshot: $message",
                        "Could not prepare AI context snapshot: $message"
                    ),
                    throwable
                )
            }
        }
}
