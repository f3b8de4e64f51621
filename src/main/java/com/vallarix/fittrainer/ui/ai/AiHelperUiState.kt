/*
 * Holds the whole AI helper screen state as one immutable snapshot with defaults, covering voice
 * recognition, context and command processing, the quick-command dialog, JSON validation and
 * execution results. The getters below derive readiness and busy states from status, capturedBytes
 * and the processing flags, so callers change those base fields and read the getters rather than
 * storing derived flags separately.
 */
package com.vallarix.fittrainer.ui.ai

data class AiHelperUiState(
    val status: AiHelperStatus = AiHelperStatus.Idle,
    val partialText: String = "",
    val finalText: String = "",
    val sentText: String = "",
    val contextualText: String = "",
    val commandText: String = "",
    val commandJson: String = "",
    val commandAction: String = "",
    val executionResultMessage: String = "",
    val commandExecuted: Boolean = false,
    val quickCommandDialogVisible: Boolean = false,
    val quickCommandText: String = "",
    val quickCommandJson: String = "",
    val quickCommandTextEdited: Boolean = false,
    val quickCommandCanExecute: Boolean = false,
    val quickStatusMessage: String = "",
    val quickErrorMessage: String? = null,
    val quickDebugLog: String = "",

    val isQuickCommandProcessing: Boolean = false,
    val isQuickExecuting: Boolean = false,

    val quickCommandExecuted: Boolean = false,
    val quickExecutionResultMessage: String = "",
    val commandStatusMessage: String = "After recognition, tap “Continue in context”",
    val commandCanExecute: Boolean = false,
    val commandMissingFields: List<String> = emptyList(),
    val commandConfidence: String = "",

    val isContextProcessing: Boolean = false,
    val isCommandProcessing: Boolean = false,
    val isExecutingCommand: Boolean = false,
    val statusMessage: String = "Ready for OpenAI Direct recognition. To activate: SkyCatsFit Club → AI Helper.",
    val errorMessage: String? = null,
    val apiKeyStatus: String = "AI activation will be checked after screen initialization.",
    val audioRms: Float = 0f,
    val audioPeak: Float = 0f,
    val capturedBytes: Long = 0,
    val pendingTaskDraft: AiTaskDraftUiState? = null,
    val canSaveCommands: Boolean = false,
    val executedCommands: List<String> = emptyList(),
    val executionMeta: String = "",
    val historyLog: String = "",
    val instructionDetectorDebugLog: String = "",
    val jsonValidationErrors: String = "",
    val jsonValidationHasErrors: Boolean = false,
    val jsonValidationWasAutoFixed: Boolean = false,
    val jsonValidationWarnings: List<String> = emptyList(),
    val jsonValidationWarningsLog: String = "",
    val finalTextHint: String = "",
    val commandReady: Boolean = false,
    val quickRecognizedText: String = "",
    val isQuickRecording: Boolean = false,
    val isQuickTranscribing: Boolean = false,
    val showQuickResult: Boolean = false,
    val quickExecutionSummary: String = "",
    val quickCommandPreviewVisible: Boolean = false,
    val quickTgListening: Boolean = false,
    val shouldOpenTaskCreateFromQuickDraft: Boolean = false
) {
    val isVoiceInputReady: Boolean
        get() = status == AiHelperStatus.Recording && capturedBytes > 0

    // Because && binds tighter than ||, Connecting alone counts as preparing, and Recording counts
    // only while capturedBytes is zero or less; together with isVoiceInputReady this splits
    // Recording on whether audio has arrived.
    val isVoiceInputPreparing: Boolean
        get() = status == AiHelperStatus.Connecting || status == AiHelperStatus.Recording && capturedBytes <= 0

    // Connecting is included, so the recording state begins as soon as a session starts
    // connecting, while WaitingForFinal is excluded.
    val isRecording: Boolean
        get() = status == AiHelperStatus.Recording || status == AiHelperStatus.Connecting

    val isWaitingForFinal: Boolean
        get() = status == AiHelperStatus.WaitingForFinal

    // These are the three statuses in which audio is captured or a result is still pending.
    val isSessionActive: Boolean
        get() = status == AiHelperStatus.Connecting || status == AiHelperStatus.Recording || status == AiHelperStatus.WaitingForFinal

    // Text stays locked for every active session status, so edits cannot clash with incoming
    // recognition text.
    val canEditText: Boolean
        get() = !isSessionActive

    // The command AI needs editable text and none of the context, command or execution steps
    // running.
    val canRunCommandAi: Boolean
        get() = canEditText && !isContextProcessing && !isCommandProcessing && !isExecutingCommand

    val isQuickBusy: Boolean
        get() = isQuickCommandProcessing || isQuickExecuting

    // For example, finalText "add squats" and partialText "three sets" give "add squats three
    // sets". A blank partialText yields finalText, and if both are blank the trimmed result is
    // empty.
    val visibleRecognizedText: String
        get() = (
            when {
                finalText.isNotBlank() && partialText.isNotBlank() -> "$finalText $partialText"
                partialText.isNotBlank() -> partialText
                else -> finalText
            }
            ).trim()
}
