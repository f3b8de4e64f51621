package com.vallarix.fittrainer.ui.ai

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.ai.command.AiHelperCommandRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Holds one immutable UI state that every handler replaces by copy. Each AI request runs in its
 * own job, so the request can be cancelled when the text it works from changes.
 */
class AiHelperViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(AiHelperUiState())

    private var commandRepository: AiHelperCommandRepository? = null
    /**
     * The jobs form a chain: the context text is built from the recognized text, and the command
     * is built from the context text. A change upstream cancels the jobs below it.
     */
    private var contextJob: Job? = null
    private var commandJob: Job? = null
    private var executionJob: Job? = null

    fun clearRecognizedText() {
        val current = _uiState.value
        // Ignored while a session is active, so the text cannot be wiped mid-session.
        if (current.isSessionActive) return

        contextJob?.cancel()
        contextJob = null
        commandJob?.cancel()
        commandJob = null
        // This is the only handler shown that also cancels a running execution.
        executionJob?.cancel()
        executionJob = null

        _uiState.value = current.copy(
            status = AiHelperStatus.Idle,
            recognizedText = "",
            visibleRecognizedText = "",
            partialTranscript = "",
            contextualText = "",
            contextualStructuredCommand = "",
            contextualRawJson = "",
            contextualAction = "",
            contextualExecutionStatus = "",
            isExecutionConfirmed = false,
            commandInfoText = uiString(R.string.ai_helper_vm_text_cleared_start_new),
            canExecuteContextualCommand = false,
            missingContextualFields = emptyList(),
            contextualConfidence = "",
            isExecutingContextualCommand = false,
            statusText = uiString(R.string.ai_helper_vm_text_cleared_start_new),
            errorText = null,
            apiKeyStatus = refreshApiKeyStatus(current.apiKeyStatus),
            listeningVolumeLevel = 0f,
            listeningProgress = 0f,
            listeningElapsedSeconds = 0L
        )
    }

    fun onMicrophonePermissionDenied() {
        // Only the status and error fields change; the existing text and command stay as they are.
        _uiState.value = _uiState.value.copy(
            status = AiHelperStatus.Error,
            statusText = uiString(R.string.ai_helper_vm_no_microphone_access),
            errorText = uiString(R.string.ai_helper_vm_allow_microphone)
        )
    }

    fun onRecognizedTextChanged(text: String) {
        val current = _uiState.value
        if (current.isSessionActive) return

        contextJob?.cancel()
        contextJob = null
        commandJob?.cancel()
        commandJob = null

        // The edited text goes into visibleRecognizedText while recognizedText is reset. The
        // context and command fields are cleared because they were built from the old text.
        _uiState.value = current.copy(
            status = if (text.isBlank()) AiHelperStatus.Idle else AiHelperStatus.Completed,
            recognizedText = "",
            visibleRecognizedText = text,
            contextualText = "",
            contextualStructuredCommand = "",
            contextualRawJson = "",
            contextualAction = "",
            contextualExecutionStatus = "",
            isExecutionConfirmed = false,
            commandInfoText = if (text.isBlank()) {
                uiString(R.string.ai_helper_vm_enter_or_recognize_command)
            } else {
                uiString(R.string.ai_helper_vm_recognized_text_changed_continue)
            },
            canExecuteContextualCommand = false,
            missingContextualFields = emptyList(),
            contextualConfidence = "",
            isExecutingContextualCommand = false,
            statusText = if (text.isBlank()) {
                uiString(R.string.ai_helper_vm_text_cleared_start_new)
            } else {
                uiString(R.string.ai_helper_vm_text_changed_manually)
            },
            errorText = null
        )
    }

    fun continueInContext() {
        val current = _uiState.value
        // Needs non-blank recognized text. Without a repository, the missing context is reported
        // instead of launching anything.
        if (!current.canRunCommandAi || current.visibleRecognizedText.isBlank()) return
        val repo = commandRepository
        if (repo == null) {
            _uiState.value = current.copy(
                commandInfoText = uiString(R.string.ai_helper_vm_ai_commands_no_context),
                errorText = uiString(R.string.ai_helper_vm_return_helper_try_again)
            )
            return
        }

        contextJob?.cancel()
        // The command is built from the context text about to be replaced, so it is cancelled too.
        commandJob?.cancel()
        commandJob = null
        _uiState.value = current.copy(
            contextualText = "",
            contextualStructuredCommand = "",
            contextualRawJson = "",
            contextualAction = "",
            contextualExecutionStatus = "",
            isExecutionConfirmed = false,
            commandInfoText = uiString(R.string.ai_helper_vm_ai_matching_context),
            canExecuteContextualCommand = false,
            missingContextualFields = emptyList(),
            contextualConfidence = "",
            isContextProcessing = true,
            isExecutingContextualCommand = false,
            errorText = null
        )

        contextJob = viewModelScope.launch {
            val result = runCatching {
                // Reads the text from state at launch time. The copy above left
                // visibleRecognizedText unchanged, so this is the same text that was checked.
                repo.continueInContext(_uiState.value.visibleRecognizedText)
            }
            result.onSuccess { contextualText ->
                _uiState.value = _uiState.value.copy(
                    contextualText = contextualText,
                    commandInfoText = uiString(R.string.ai_helper_vm_context_text_ready),
                    isContextProcessing = false,
                    errorText = null
                )
            }
            result.onFailure { error ->
                _uiState.value = _uiState.value.copy(
                    commandInfoText = uiString(R.string.ai_helper_vm_context_text_failed),
                    isContextProcessing = false,
                    errorText = normalizeErrorMessage(
                        error.message ?: uiString(R.string.ai_helper_vm_unknown_error)
                    )
                )
            }
            // Drops the reference once this job has finished.
            this@AiHelperViewModel.contextJob = null
        }
    }

    fun onContextualTextChanged(text: String) {
        val current = _uiState.value
        // Edits are refused while either AI request is running, so a late result cannot overwrite
        // text the user is typing.
        if (!current.canEditText || current.isContextProcessing || current.isCommandProcessing) return

        // A command built from the previous context text is stale, so it is cancelled and its
        // fields are cleared.
        commandJob?.cancel()
        commandJob = null

        _uiState.value = current.copy(
            contextualText = text,
            contextualStructuredCommand = "",
            contextualRawJson = "",
            contextualAction = "",
            contextualExecutionStatus = "",
            isExecutionConfirmed = false,
            commandInfoText = if (text.isBlank()) {
                uiString(R.string.ai_helper_vm_context_text_cleared)
            } else {
                uiString(R.string.ai_helper_vm_context_text_changed_create)
            },
            canExecuteContextualCommand = false,
            missingContextualFields = emptyList(),
            contextualConfidence = "",
            isExecutingContextualCommand = false,
            errorText = null
        )
    }

    fun createCommand() {
        val current = _uiState.value
        // Requires non-blank context text. A running context job is not cancelled here; only an
        // earlier command job is.
        if (!current.canRunCommandAi || current.contextualText.isBlank()) return
        val repo = commandRepository
        if (repo == null) {
            _uiState.value = current.copy(
                commandInfoText = uiString(R.string.ai_helper_vm_ai_commands_no_context),
                errorText = uiString(R.string.ai_helper_vm_return_helper_try_again)
            )
            return
        }

        commandJob?.cancel()
        _uiState.value = current.copy(
            contextualStructuredCommand = "",
            contextualRawJson = "",
            contextualAction = "",
            contextualExecutionStatus = "",
            isExecutionConfirmed = false,
            commandInfoText = uiString(R.string.ai_helper_vm_ai_creating_standard_command),
            canExecuteContextualCommand = false,
            missingContextualFields = emptyList(),
            contextualConfidence = "",
            isCommandProcessing = true,
            isExecutingContextualCommand = false,
            errorText = null
        )

        commandJob = viewModelScope.launch {
            val result = runCatching {
                // Reads the context text from state when the job starts, not from the snapshot
                // taken at entry.
                repo.createCommand(_uiState.value.contextualText)
            }
            result.onSuccess { commandResult ->
                _uiState.value = _uiState.value.copy(
                    contextualStructuredCommand = commandResult.toDisplayText(),
                    contextualRawJson = commandResult.rawJson,
                    contextualAction = commandResult.action,
                    contextualExecutionStatus = "",
                    isExecutionConfirmed = false,
                    commandInfoText = if (commandResult.canExecute) {
                        uiString(R.string.ai_helper_vm_standard_command_ready)
                    } else {
                        uiString(R.string.ai_helper_vm_standard_command_needs_clarification)
                    },
                    canExecuteContextualCommand = commandResult.canExecute,
                    missingContextualFields = commandResult.missingFields,
                    contextualConfidence = commandResult.confidence,
                    isCommandProcessing = false,
                    isExecutingContextualCommand = false,
                    errorText = null
                )
            }
            result.onFailure { error ->
                _uiState.value = _uiState.value.copy(
                    commandInfoText = uiString(R.string.ai_helper_vm_standard_command_failed),
                    isCommandProcessing = false,
                    errorText = normalizeErrorMessage(
                        error.message ?: uiString(R.string.ai_helper_vm_unknown_error)
                    )
                )
            }
            // Releases the reference once the request completes, whether it succeeded or failed.
            this@AiHelperViewModel.commandJob = null
        }
    }

    companion object
}
