/*
 * Transcription events form a closed set: status messages, partial and final text, errors, and
 * audio level readings.
 */
package com.vallarix.fittrainer.ai.transcription

sealed interface AiTranscriptionEvent {
    data class StatusMessage(val message: String) : AiTranscriptionEvent
    data class PartialText(val text: String) : AiTranscriptionEvent
    data class FinalText(val text: String) : AiTranscriptionEvent
    data class Error(val message: String) : AiTranscriptionEvent
    /**
     * Carries RMS and peak levels along with the count of captured bytes.
     */
    data class AudioLevel(
        val rms: Float,
        val peak: Float,
        val capturedBytes: Long,
    ) : AiTranscriptionEvent
}
