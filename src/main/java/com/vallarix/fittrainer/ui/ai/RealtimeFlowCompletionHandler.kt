/*
 * Handles the end of the recognition flow. It logs the error message, or "normal", and drops the
 * active transcription client and job. After a normal completion during connecting, recording or
 * waiting for final, it promotes the visible recognized text to the final result.
 */
package com.vallarix.fittrainer.ui.ai

import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.ai.transcription.AiTranscriptionEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Нормальное завершение потока распознавания фиксирует видимый текст как финальный.
 */
internal suspend fun AiHelperViewModel.handleRealtimeFlowCompletion(
    collector: FlowCollector<AiTranscriptionEvent>,
    error: Throwable?
) {
    markQuickTiming(
        stage = "realtime_flow_completed",
        detail = error?.message ?: "normal"
    )

    // Both references are cleared whether or not an error ended the flow.
    activeTranscriptionClient = null
    transcriptionJob = null

    val currentState = _uiState.value
    // With an error, or a status outside these three, the state is left unchanged.
    if (
        error == null &&
        currentState.status in listOf(
            AiHelperStatus.Connecting,
            AiHelperStatus.Recording,
            AiHelperStatus.WaitingForFinal
        )
    ) {
        // The same text becomes both finalText and sentText, and blank text selects the
        // empty-finished message.
        val finalText = currentState.visibleRecognizedText

        _uiState.value = currentState.copy(
            status = AiHelperStatus.Completed,
            partialText = "",
            finalText = finalText,
            sentText = finalText,
            statusMessage = if (finalText.isBlank()) uiString(R.string.ai_helper_vm_realtime_empty_finished)
            else uiString(R.string.ai_helper_vm_realtime_final_ready)
        )
    }
}
