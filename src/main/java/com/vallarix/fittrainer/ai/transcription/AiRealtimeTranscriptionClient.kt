/*
 * A transcription client streams events through a Flow until it is stopped.
 */
package com.vallarix.fittrainer.ai.transcription

import kotlinx.coroutines.flow.Flow

interface AiRealtimeTranscriptionClient {
    fun startTranscription(): Flow<AiTranscriptionEvent>
    /**
     * Unless overridden, finishing simply stops.
     */
    suspend fun finishTranscription() = stopTranscription()
    suspend fun stopTranscription()
}
