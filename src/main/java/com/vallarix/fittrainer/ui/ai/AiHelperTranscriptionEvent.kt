package com.vallarix.fittrainer.ui.ai

/**
 * Realtime transcription events as the helper screen's recording flow handles them.
 */
sealed interface AiHelperTranscriptionEvent {
    data object Ready : AiHelperTranscriptionEvent
    data object Listening : AiHelperTranscriptionEvent
    data object Speaking : AiHelperTranscriptionEvent
    data object Stopped : AiHelperTranscriptionEvent
    data class PartialTranscript(val text: String) : AiHelperTranscriptionEvent
    data class CommittedTranscript(val text: String) : AiHelperTranscriptionEvent
    data class Error(val message: String) : AiHelperTranscriptionEvent
    data class AudioLevel(val level: Float) : AiHelperTranscriptionEvent
    data class Log(val message: String) : AiHelperTranscriptionEvent
}
