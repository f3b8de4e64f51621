package com.vallarix.fittrainer.ui.ai

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.ai.transcription.AiRealtimeTranscriptionClient
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AiHelperViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(AiHelperUiState())

    private var quickExecuteJob: Job? = null

    private var quickCommandJob: Job? = null

    private var quickCreateAfterFinal: Boolean = false
    private var activeTranscriptionClient: AiRealtimeTranscriptionClient? = null

    /**
     * Ends recording. It either finishes right away with the text already on screen or asks the
     * live transcription client for its final transcript. Runs in viewModelScope, so it is
     * cancelled if the ViewModel is cleared.
     */
    fun stopAndSend() {
        viewModelScope.launch {
            markQuickTiming("stop_and_send_entered")
            val transcriptionClient = activeTranscriptionClient
            if (transcriptionClient == null) {
                // No live transcription session: finish with the text already shown.
                val transcript = _uiState.value.visibleRecognizedText
                val hasTranscript = transcript.isNotBlank()
                // A blank transcript still ends as Completed. Only the status message differs, so
                // the UI never stays stuck waiting.
                _uiState.value = _uiState.value.copy(
                    status = AiHelperStatus.Completed,
                    partialRecognizedText = "",
                    accumulatedRecognizedText = transcript,
                    draftText = transcript,
                    statusMessage = if (hasTranscript) {
                        uiString(R.string.ai_helper_vm_command_ready_context)
                    } else {
                        uiString(R.string.ai_helper_vm_command_empty_nothing_to_send)
                    },
                )
                return@launch
            }

            // WaitingForFinal is set before finishTranscription(), so the state already shows the
            // wait when the final transcript comes back.
            _uiState.value = _uiState.value.copy(
                status = AiHelperStatus.WaitingForFinal,
                statusMessage = uiString(R.string.ai_helper_vm_recording_stopped_sending),
                errorMessage = null,
            )
            markQuickTiming("audio_commit_sent", "finishTranscription() вызван; ждём final transcript.")
            transcriptionClient.finishTranscription()
        }
    }

    fun startQuickRecording() {
        // Ignores a second press while a session or quick command is in progress, so two
        // recordings never overlap.
        if (_uiState.value.isSessionActive || _uiState.value.isQuickBusy) return

        resetQuickTimingLog(
            stage = "quick_helper_pressed",
            detail = "Запуск quick-helper с главной страницы.",
        )
        // Clears the flag and cancels earlier quick jobs, so a result from a previous run cannot
        // fill in this new one.
        quickCreateAfterFinal = false
        quickCommandJob?.cancel()
        quickCommandJob = null
        quickExecuteJob?.cancel()
        quickExecuteJob = null

        _uiState.value = _uiState.value.copy(
            isQuickCommandProcessing = false,
            quickCommandText = "",
            quickRecognizedText = "",
            isQuickCommandEdited = false,
            quickExecutionSucceeded = false,
            quickStatusMessage = uiString(R.string.ai_helper_vm_quick_prepare_mic),
            quickErrorMessage = null,
            quickResultMessage = "",
            isQuickRecording = false,
            isQuickTranscribing = false,
            showQuickResult = false,
            quickExecutionSummary = "",
            pendingTaskDraft = null,
        )
        startRecording()
    }

    fun stopQuickRecordingAndCreateCommand() {
        val state = _uiState.value
        // Without an active session there is nothing to stop, so the press is ignored.
        if (!state.isSessionActive) return

        markQuickTiming("quick_stop_pressed", "Пользователь второй раз нажал AI Helper.")
        // Set before stopAndSend() so the flag is already true by the time the final transcript is
        // handled.
        quickCreateAfterFinal = true
        _uiState.value = _uiState.value.copy(
            isQuickCommandProcessing = false,
            quickStatusMessage = uiString(R.string.ai_helper_vm_quick_stopping_waiting_final),
            quickErrorMessage = null,
            isQuickRecording = false,
            isQuickTranscribing = false,
            showQuickResult = false,
            quickExecutionSummary = "",
        )
        stopAndSend()
    }

    fun onQuickCommandTextChanged(text: String) {
        val state = _uiState.value
        // Edits are dropped while a command is processing or executing, so the text cannot change
        // under a running command.
        if (state.isQuickExecuting || state.isQuickCommandProcessing) return
        _uiState.value = state.copy(
            quickCommandText = text,
            isQuickCommandEdited = true,
            quickExecutionSucceeded = false,
            quickStatusMessage = if (text.isBlank()) {
                uiString(R.string.ai_helper_vm_quick_command_cleared)
            } else {
                uiString(R.string.ai_helper_vm_quick_command_editable)
            },
            quickErrorMessage = null,
            quickResultMessage = "",
            showQuickResult = false,
            quickExecutionSummary = "",
        )
    }

    fun consumePendingTaskDraft() {
        // Writes only when a draft is pending, so calling this twice does nothing.
        if (_uiState.value.pendingTaskDraft != null) {
            _uiState.value = _uiState.value.copy(pendingTaskDraft = null)
        }
    }

    fun dismissQuickCommandDialog() {
        // The dialog cannot be closed while a quick command is busy.
        if (_uiState.value.isQuickBusy) return
        quickCommandJob?.cancel()
        quickCommandJob = null
        quickExecuteJob?.cancel()
        quickExecuteJob = null
        _uiState.value = _uiState.value.copy(
            isQuickCommandProcessing = false,
            quickCommandText = "",
            quickRecognizedText = "",
            isQuickCommandEdited = false,
            quickExecutionSucceeded = false,
            quickStatusMessage = uiString(R.string.ai_helper_vm_quick_command_dismissed),
            quickErrorMessage = null,
            quickResultMessage = "",
            isQuickRecording = false,
            isQuickTranscribing = false,
            showQuickResult = false,
            quickExecutionSummary = "",
        )
    }

    fun repeatQuickCommandFromDialog() {
        val state = _uiState.value
        // Repeating needs both an idle quick flow and no session, the same conditions
        // startQuickRecording() checks.
        if (state.isQuickBusy || state.isSessionActive) return
        quickCommandJob?.cancel()
        quickCommandJob = null
        quickExecuteJob?.cancel()
        quickExecuteJob = null
        _uiState.value = state.copy(
            isQuickCommandProcessing = false,
            quickCommandText = "",
            quickRecognizedText = "",
            isQuickCommandEdited = false,
            quickExecutionSucceeded = false,
            quickStatusMessage = uiString(R.string.ai_helper_vm_quick_repeat_command),
            quickErrorMessage = null,
            quickResultMessage = "",
            isQuickRecording = false,
            isQuickTranscribing = false,
            showQuickResult = false,
            quickExecutionSummary = "",
        )
        startQuickRecording()
    }

}
