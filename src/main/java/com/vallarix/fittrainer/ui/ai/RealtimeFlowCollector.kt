/*
 * Adapts AiHelperViewModel as a FlowCollector of transcription events and hands each emitted event
 * to the view model.
 */
package com.vallarix.fittrainer.ui.ai

import com.vallarix.fittrainer.ai.transcription.AiTranscriptionEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Передаёт события распознавания во ViewModel.
 */
internal class RealtimeFlowCollector(
    private val viewModel: AiHelperViewModel
) : FlowCollector<AiTranscriptionEvent> {
    /**
     * emit suspends until handleTranscriptionEvent returns, so events are handled one at a time in
     * order.
     */
    override suspend fun emit(value: AiTranscriptionEvent) {
        viewModel.handleTranscriptionEvent(value)
    }
}
