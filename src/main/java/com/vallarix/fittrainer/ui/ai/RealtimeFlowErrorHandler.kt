/*
 * When the recognition flow fails, this logs a timing mark and switches the UI state to Error with
 * a normalized message.
 */
package com.vallarix.fittrainer.ui.ai

import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.ai.transcription.AiTranscriptionEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Ошибка потока распознавания переводит экран в состояние ошибки.
 */
internal suspend fun AiHelperViewModel.handleRealtimeFlowError(
    collector: FlowCollector<AiTranscriptionEvent>,
    error: Throwable
) {
    markQuickTiming(
        stage = "realtime_flow_error",
        detail = error.message ?: uiString(R.string.ai_helper_vm_unknown_error)
    )

    // The status is overwritten with Error from any prior state. The copy keeps every other field,
    // such as partial and final text.
    _uiState.value = _uiState.value.copy(
        status = AiHelperStatus.Error,
        errorMessage = normalizeErrorMessage(
            error.message ?: uiString(R.string.ai_helper_vm_unknown_error)
        ),
        statusMessage = uiString(R.string.ai_helper_vm_realtime_recognition_error)
    )
}
