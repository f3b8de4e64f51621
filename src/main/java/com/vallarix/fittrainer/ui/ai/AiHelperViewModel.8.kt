package com.vallarix.fittrainer.ui.ai

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.ai.command.AiHelperCommandRepository
import com.vallarix.fittrainer.ai.transcription.AiTranscriptionEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AiHelperViewModel : ViewModel() {
    private var commandRepository: AiHelperCommandRepository? = null
    private val _uiState = MutableStateFlow(AiHelperUiState())
    private var quickTimingLog: AiHelperQuickTimingLog? = null
    private var quickCreateAfterFinal = false
    private var quickFirstAudioLevelLogged = false
    private var quickFirstPartialLogged = false

    private var contextSnapshotJob: Job? = null

    /**
     * Maps realtime transcription events onto the UI state and records the first audio frame,
     * first partial and final transcript in the quick timing log.
     */
    private fun handleTranscriptionEvent(event: AiTranscriptionEvent) {
        when (event) {
            is AiTranscriptionEvent.StatusMessage -> {
                markQuickTranscriptionStatus(event.message)
                val localizedStatus = localizeRealtimeStatusMessage(event.message)
                _uiState.value = _uiState.value.copy(
                    statusMessage = localizedStatus,
                    errorMessage = null,
                    status = if (_uiState.value.status == AiHelperStatus.WaitingForFinal) {
                        AiHelperStatus.WaitingForFinal
                    } else {
                        _uiState.value.status
                    }
                )
            }

            is AiTranscriptionEvent.PartialText -> {
                // The first partial is marked at most once per timing session. The flag is reset
                // together with the log.
                if (!quickFirstPartialLogged) {
                    quickFirstPartialLogged = true
                    markQuickTiming("first_partial_transcript", "chars=${event.text.length}")
                }

                _uiState.value = _uiState.value.copy(
                    transcript = event.text,
                    status = if (_uiState.value.status == AiHelperStatus.WaitingForFinal) {
                        AiHelperStatus.WaitingForFinal
                    } else {
                        AiHelperStatus.Recording
                    },
                    statusMessage = if (_uiState.value.status == AiHelperStatus.WaitingForFinal) {
                        uiString(R.string.ai_helper_vm_receiving_final_transcript)
                    } else {
                        uiString(R.string.ai_helper_vm_realtime_updates_while_speaking)
                    },
                    errorMessage = null
                )
            }

            is AiTranscriptionEvent.FinalText -> {
                val normalizedText = event.text.trim()
                val shouldCreateQuickCommand = quickCreateAfterFinal
                markQuickTiming(
                    "final_transcript_received",
                    "chars=${normalizedText.length}; shouldCreateQuickCommand=$shouldCreateQuickCommand"
                )
                quickCreateAfterFinal = false

                // Completing clears the streaming transcript and all earlier command, JSON
                // validation and history output, and sets commandReady to false. A blank final
                // text still completes, but it shows the empty-final hint.
                _uiState.value = _uiState.value.copy(
                    status = AiHelperStatus.Completed,
                    transcript = "",
                    finalTranscript = normalizedText,
                    editableTranscript = normalizedText,
                    historyLog = "",
                    instructionDetectorDebugLog = "",
                    command = "",
                    commandJson = "",
                    jsonValidationErrors = "",
                    jsonValidationHasErrors = false,
                    finalTextHint = if (normalizedText.isBlank()) {
                        uiString(R.string.ai_helper_vm_openai_empty_final)
                    } else {
                        uiString(R.string.ai_helper_vm_final_text_continue)
                    },
                    jsonValidationWasAutoFixed = false,
                    jsonValidationWarnings = emptyList(),
                    jsonValidationWarningsLog = "",
                    commandReady = false,
                    statusMessage = if (normalizedText.isBlank()) {
                        uiString(R.string.ai_helper_vm_openai_empty_final)
                    } else {
                        if (shouldCreateQuickCommand) {
                            uiString(R.string.ai_helper_vm_final_text_creating_command)
                        } else {
                            uiString(R.string.ai_helper_vm_final_text_ready_screen)
                        }
                    },
                    errorMessage = null
                )

                // This runs only after the Completed state has been published with the trimmed
                // text.
                if (shouldCreateQuickCommand) {
                    createQuickCommandFromRecognizedText(normalizedText)
                }
            }

            is AiTranscriptionEvent.AudioLevel -> {
                // Only an audio-level event with captured bytes counts as the first frame.
                // Zero-byte levels are skipped, and the flag stays set until resetQuickTimingLog
                // clears it.
                if (!quickFirstAudioLevelLogged && event.capturedBytes > 0L) {
                    quickFirstAudioLevelLogged = true
                    markQuickTiming("first_audio_frame", "capturedBytes=${event.capturedBytes}")
                    markQuickTiming("voice_input_ready", uiString(R.string.ai_helper_vm_mic_frames_ready_debug))
                }

                // Only Idle and Connecting move to Recording. WaitingForFinal, Completed and Error
                // stay as they are, so audio levels that arrive late cannot move a finished or
                // failed session back to Recording.
                _uiState.value = _uiState.value.copy(
                    status = when (_uiState.value.status) {
                        AiHelperStatus.WaitingForFinal -> AiHelperStatus.WaitingForFinal
                        AiHelperStatus.Idle -> AiHelperStatus.Recording
                        AiHelperStatus.Connecting -> AiHelperStatus.Recording
                        AiHelperStatus.Recording -> AiHelperStatus.Recording
                        AiHelperStatus.Completed -> AiHelperStatus.Completed
                        AiHelperStatus.Error -> AiHelperStatus.Error
                    },
                    statusMessage = when (_uiState.value.status) {
                        // While waiting for the final transcript, the message from the partial or
                        // status events is kept and not replaced by the microphone message.
                        AiHelperStatus.WaitingForFinal -> _uiState.value.statusMessage
                        else -> uiString(R.string.ai_helper_vm_microphone_active_streaming)
                    },
                    errorMessage = null,
                    rmsLevel = event.rms,
                    peakLevel = event.peak,
                    capturedBytes = event.capturedBytes
                )
            }

            is AiTranscriptionEvent.Error -> {
                markQuickTiming("realtime_event_error", event.message)
                // The error path keeps the transcript and sets Error. Later audio levels leave
                // that status unchanged.
                _uiState.value = _uiState.value.copy(
                    status = AiHelperStatus.Error,
                    errorMessage = normalizeErrorMessage(event.message),
                    statusMessage = uiString(R.string.ai_helper_vm_realtime_recognition_error)
                )
            }
        }
    }

    /**
     * Refreshes the AI context after a command ran successfully. On failure, only a debug note is
     * added.
     */
    private fun prepareNextAiContextAfterSuccessfulExecution(
        reason: String,
        executedCommandJson: String,
        executionMessage: String
    ) {
        // Without a repository, nothing is scheduled and no timing mark is written.
        val repository = commandRepository ?: return

        // Both context preparations share this job field, so scheduling either one cancels
        // whichever is still running. Only the most recent request can update the log and the UI.
        contextSnapshotJob?.cancel()
        markQuickTiming("context_delta_prepare_scheduled", reason)

        contextSnapshotJob = viewModelScope.launch {
            // Failures are caught, so they end up as a timing mark and a debug section and not as
            // an uncaught coroutine failure.
            val deltaResult = runCatching {
                markQuickTiming("context_delta_prepare_start", reason)
                repository.prepareContextDeltaAfterExecutionWithTiming(
                    reason = reason,
                    executedCommandJson = executedCommandJson,
                    executionMessage = executionMessage
                )
            }

            deltaResult.onSuccess { result ->
                addQuickTimingSection("Context delta prepare timing:", result.timingLog)
                markQuickTiming(
                    "context_delta_prepare_end",
                    "ready=${result.isReady}; reused=${result.wasReused}; responseId=${safeResponseIdForUiLog(result.responseId)}; chars=${result.contextChars}; ${result.usageSummary}"
                )

                appendQuickDebugSection(
                    title = uiText(
                        "AI context delta после успешного выполнения",
                        "AI context delta after successful execution"
                    ),
                    body = buildString {
                        appendLine("${uiText("Готов", "Ready")}: ${if (result.isReady) uiText("да", "yes") else uiText("нет", "no")}")
                        appendLine("${uiText("Повторно использован", "Reused")}: ${if (result.wasReused) uiText("да", "yes") else uiText("нет", "no")}")
                        appendLine("responseId: ${safeResponseIdForUiLog(result.responseId)}")
                        appendLine("contextChars: ${result.contextChars}")
                        appendLine(result.usageSummary)
                        appendLine()
                        append(result.timingLog)
                    }.trim()
                )

                // This only updates the UI when the quick command dialog is still open and its
                // command has already run.
                if (_uiState.value.quickCommandDialogVisible && _uiState.value.quickCommandExecuted) {
                    _uiState.value = _uiState.value.copy(
                        statusMessage = uiString(R.string.ai_helper_vm_next_context_ready)
                    )
                }
            }.onFailure { throwable ->
                val normalizedMessage = normalizeErrorMessage(
                    throwable.message ?: uiString(R.string.ai_helper_vm_unknown_context_delta_error)
                )
                markQuickTiming("context_delta_prepare_failed", normalizedMessage)

                appendQuickDebugSection(
                    title = uiText(
                        "AI context delta после успешного выполнения",
                        "AI context delta after successful execution"
                    ),
                    body = uiText(
                        "Не удалось обновить snapshot. Следующая команда автоматически возьмёт старый полный prompt-ом. Ошибка: $normalizedMessage",
                        "Could not refresh the snapshot. The next command will automatically use the old full-prompt mode. Error: $normalizedMessage"
                    )
                )
            }
        }
    }

    /**
     * Prepares the context snapshot for the next command in the background.
     */
    private fun prepareNextAiContextSnapshot(reason: String) {
        val repository = commandRepository ?: return

        contextSnapshotJob?.cancel()
        markQuickTiming("context_snapshot_prepare_scheduled", reason)

        contextSnapshotJob = viewModelScope.launch {
            val snapshotResult = runCatching {
                markQuickTiming("context_snapshot_prepare_start", reason)
                repository.prepareContextSnapshotWithTiming(reason = reason)
            }

            snapshotResult.onSuccess { result ->
                addQuickTimingSection("Context snapshot prepare timing:", result.timingLog)
                markQuickTiming(
                    "context_snapshot_prepare_end",
                    "ready=${result.isReady}; reused=${result.wasReused}; responseId=${safeResponseIdForUiLog(result.responseId)}; chars=${result.contextChars}; ${result.usageSummary}"
                )

                appendQuickDebugSection(
                    title = uiText(
                        "AI context snapshot для следующей команды",
                        "AI context snapshot for the next command"
                    ),
                    body = buildString {
                        appendLine(uiText("Готов: ${if (result.isReady) "да" else "нет"}", "Ready: ${if (result.isReady) "yes" else "no"}"))
                        appendLine(uiText("Повторно использован: ${if (result.wasReused) "да" else "нет"}", "Reused: ${if (result.wasReused) "yes" else "no"}"))
                        appendLine("responseId: ${safeResponseIdForUiLog(result.responseId)}")
                        appendLine("contextChars: ${result.contextChars}")
                        appendLine(result.usageSummary)
                        appendLine()
                        append(result.timingLog)
                    }.trim()
                )

                // Unlike the delta path, this updates the quick command status message, not the
                // main status message.
                if (_uiState.value.quickCommandDialogVisible && _uiState.value.quickCommandExecuted) {
                    _uiState.value = _uiState.value.copy(
                        quickCommandStatusMessage = uiString(R.string.ai_helper_vm_next_context_ready)
                    )
                }
            }.onFailure { throwable ->
                val normalizedMessage = normalizeErrorMessage(
                    throwable.message ?: uiString(R.string.ai_helper_vm_unknown_context_prepare_error)
                )
                markQuickTiming("context_snapshot_prepare_failed", normalizedMessage)

                appendQuickDebugSection(
                    title = uiText(
                        "AI context snapshot для следующей команды",
                        "AI context snapshot for the next command"
                    ),
                    body = uiText(
                        "Не удалось подготовить snapshot. Следующая команда автоматически пойдёт старым полным prompt-ом. Ошибка: $normalizedMessage",
                        "Could not prepare the snapshot. The next command will automatically use the old full-prompt mode. Error: $normalizedMessage"
                    )
                )
            }

            contextSnapshotJob = null
        }
    }

    // Appends only while a quick debug log is already being collected.
    private fun appendQuickDebugSection(title: String, body: String) {
        val currentLog = _uiState.value.quickDebugLog.trim()
        if (currentLog.isBlank()) return

        // A blank line separates sections, and the final trim drops the trailing newline.
        val updatedLog = buildString {
            append(currentLog)
            appendLine()
            appendLine()
            appendLine(title)
            appendLine(body.trim())
        }.trim()

        _uiState.value = _uiState.value.copy(quickDebugLog = updatedLog)
    }

    private fun safeResponseIdForUiLog(responseId: String?): String {
        val clean = responseId.orEmpty().trim()
        if (clean.isBlank()) return "<none>"
        if (clean.length <= 14) return clean
        return "${clean.take(8)}…${clean.takeLast(4)}"
    }

    /**
     * Starts a new timing session and re-arms the first-audio and first-partial marks. The given
     * stage becomes the first entry.
     */
    private fun resetQuickTimingLog(stage: String, detail: String = "") {
        quickTimingLog = AiHelperQuickTimingLog()
        quickFirstAudioLevelLogged = false
        quickFirstPartialLogged = false
        markQuickTiming(stage, detail)
    }

    /**
     * Does nothing when no timing session has been started.
     */
    private fun markQuickTiming(stage: String, detail: String = "") {
        quickTimingLog?.mark(stage = stage, detail = detail)
    }

    private fun addQuickTimingSection(title: String, body: String) {
        quickTimingLog?.addSection(title = title, body = body)
    }

    /**
     * Returns an empty string when no timing session exists.
     */
    private fun buildQuickTimingLogSnapshot(): String {
        return quickTimingLog?.buildLog().orEmpty()
    }

    companion object
}
