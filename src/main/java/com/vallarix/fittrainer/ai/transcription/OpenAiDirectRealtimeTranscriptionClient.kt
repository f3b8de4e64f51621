/*
 * Streams microphone audio to the OpenAI Realtime transcription endpoint over an OkHttp WebSocket
 * and turns the server's JSON events into a Flow of AiTranscriptionEvent. startTranscription opens
 * the socket. Once it opens, a session.update is sent and a coroutine reads 16-bit mono PCM,
 * resamples it to the session rate, Base64-encodes it and sends input_audio_buffer.append frames,
 * emitting a level event per read. Incoming messages are mapped to status, partial, final and
 * error events. The volatile fields are shared between the listener thread, the capture coroutine
 * and callers of stopTranscription or finishTranscription. Those callers clear isRunning, wait for
 * capture to end, release the recorder and then clear or commit the server buffer.
 */
package com.vallarix.fittrainer.ai.transcription

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Base64
import android.util.Log
import com.vallarix.fittrainer.ai.AiLocalizedText
import com.vallarix.fittrainer.ai.OpenAiEndpoint
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlin.math.abs
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

/**
 * OpenAI Realtime transcription-only client.
 *
 * Connects directly to the OpenAI Realtime API over WebSocket and sends Base64 audio chunks
 * via input_audio_buffer.append.
 */
class OpenAiDirectRealtimeTranscriptionClient(
    context: Context,
    private val captureSampleRate: Int = 16_000,
    private val openAiSampleRate: Int = 24_000,
    private val realtimeUrl: String = OpenAiEndpoint.resolve("wss://api.openai.com/v1/realtime?intent=transcription"),
    private val transcriptionModel: String = "gpt-realtime-whisper",
    private val language: String = "ru"
) : AiRealtimeTranscriptionClient {
    /**
     * The application context lets the client outlive the Context it was built with; it is used
     * for the key lookup and for localized text.
     */
    private val appContext = context.applicationContext

    /**
     * A read timeout of 0 disables it, because the socket can sit idle between server events for
     * as long as the user speaks; the 20 s pings keep the connection alive and let OkHttp notice a
     * dead link.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .readTimeout(0, TimeUnit.MILLISECONDS)
        .pingInterval(20, TimeUnit.SECONDS)
        .build()

    /**
     * Set only in onOpen and cleared by stopTranscription or the flow's close handler; it stays
     * null while the connection is still being made.
     */
    @Volatile
    private var webSocket: WebSocket? = null

    /**
     * Held from just before startRecording until releaseAudioRecord nulls it.
     */
    @Volatile
    private var audioRecord: AudioRecord? = null

    /**
     * Loop condition for capture; it also tells onOpen to drop a socket that connects after the
     * flow was stopped.
     */
    @Volatile
    private var isRunning = false

    /**
     * Lets stopTranscription and finishTranscription join the capture coroutine before they
     * release the recorder.
     */
    @Volatile
    private var audioStreamJob: Job? = null

    /**
     * Concatenation of the transcription deltas for the current session. It is reset at each start
     * and used as the final text when the completed event carries a blank transcript.
     */
    private var partialTextBuffer: String = ""

    /**
     * Each collection starts a new session. Events arrive from OkHttp's callback thread through
     * trySend, whose result is ignored, so an event is dropped if the channel is full or already
     * closed.
     */
    override fun startTranscription(): Flow<AiTranscriptionEvent> = callbackFlow {
        val apiKey = OpenAiRAndDKeyProvider.getApiKey(appContext)
        // close() is needed before the early return, because callbackFlow fails if its block
        // finishes with the channel still open and no awaitClose.
        if (apiKey.isNullOrBlank()) {
            trySend(
                AiTranscriptionEvent.Error(
                    uiText(
                        "OpenAI API key не найден. Откройте SkyCatsFit Club → AI Helper, вставьте полный OpenAI API-ключ и нажмите «Сохранить».",
                        "OpenAI API key was not found. Open SkyCatsFit Club → AI Helper, paste the full OpenAI API key, and tap “Save”."
                    )
                )
            )
            close()
            return@callbackFlow
        }

        trySend(
            AiTranscriptionEvent.StatusMessage(
                uiText(
                    "OpenAI Direct: подключаемся к Realtime WebSocket без локального backend...",
                    "OpenAI Direct: connecting to Realtime WebSocket without a local backend..."
                )
            )
        )

        // Set before the socket is requested so that onOpen treats the session as live; the buffer
        // reset keeps deltas from an earlier session out of this one.
        isRunning = true
        partialTextBuffer = ""

        var audioJob: Job? = null
        // Kept so the close handler can cancel a connection that never reached onOpen, while the
        // webSocket field is still null.
        var openingSocket: WebSocket? = null

        val listener = object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                // The flow was stopped while the handshake was in progress, so the socket is
                // closed instead of being streamed to.
                if (!isRunning) {
                    webSocket.close(NORMAL_CLOSE_CODE, "client_cancel")
                    return
                }

                // Published to the field so stopTranscription, finishTranscription and
                // handleOpenAiEvent can send on it or close it.
                this@OpenAiDirectRealtimeTranscriptionClient.webSocket = webSocket

                Log.d(TAG, "OpenAI Direct WebSocket opened: $realtimeUrl")

                trySend(
                    AiTranscriptionEvent.StatusMessage(
                        uiText(
                            "OpenAI Direct подключён. Настраиваем transcription session...",
                            "OpenAI Direct connected. Setting up transcription session..."
                        )
                    )
                )

                val sessionUpdate = createSessionUpdateJson()
                // Sent before the capture job is launched, so the session configuration is queued
                // ahead of the first audio frame on the same socket.
                webSocket.send(sessionUpdate)

                // Launched in the callbackFlow's scope, so it is cancelled when the flow closes;
                // Dispatchers.Default keeps the blocking AudioRecord.read loop off OkHttp's
                // listener thread.
                audioJob = launch(Dispatchers.Default) {
                    streamMicrophoneToOpenAi(
                        webSocket = webSocket,
                        emitEvent = { event -> trySend(event) }
                    )
                }
                audioStreamJob = audioJob
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                Log.d(TAG, "OpenAI Direct event: $text")

                // Closing the flow from here triggers the awaitClose block below.
                handleOpenAiEvent(
                    text = text,
                    emitEvent = { event -> trySend(event) },
                    closeFlow = { close() }
                )
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                Log.d(TAG, "OpenAI Direct closing: $code $reason")
                // Answering the server's close with 1000 completes the close handshake, after
                // which onClosed follows.
                webSocket.close(NORMAL_CLOSE_CODE, "client_ack")
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                Log.d(TAG, "OpenAI Direct closed: $code $reason")
                isRunning = false

                trySend(
                    AiTranscriptionEvent.StatusMessage(
                        uiText(
                            "OpenAI Direct WebSocket закрыт.",
                            "OpenAI Direct WebSocket closed."
                        )
                    )
                )

                // Ends the flow normally, so collectors complete without an exception.
                close()
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                Log.e(TAG, "OpenAI Direct failure", t)
                isRunning = false

                trySend(
                    AiTranscriptionEvent.Error(
                        t.message ?: uiText(
                            "Ошибка OpenAI Direct WebSocket.",
                            "OpenAI Direct WebSocket error."
                        )
                    )
                )

                // Closing with the throwable makes collectors of the flow rethrow it after they
                // receive the Error event.
                close(t)
            }
        }

        try {
            // newWebSocket returns at once and connects in the background; the outcome arrives in
            // onOpen or onFailure.
            val request = Request.Builder()
                .url(realtimeUrl)
                .header("Authorization", "Bearer $apiKey")
                .header("OpenAI-Safety-Identifier", "fitlander-direct-research")
                .build()

            openingSocket = okHttpClient.newWebSocket(request, listener)
        } catch (t: Throwable) {
            isRunning = false
            trySend(
                AiTranscriptionEvent.Error(
                    t.message ?: uiText(
                        "Не удалось открыть OpenAI Direct WebSocket.",
                        "Could not open OpenAI Direct WebSocket."
                    )
                )
            )
            close(t)
        }

        // Runs once the channel closes or the collector is cancelled, whichever happens first.
        // Capture is stopped first. Then an opened socket is closed gracefully, or the pending
        // connection is cancelled if onOpen never stored a socket.
        awaitClose {
            isRunning = false

            audioJob?.cancel()
            releaseAudioRecord()

            val openedSocket = webSocket
            if (openedSocket != null) {
                openedSocket.close(NORMAL_CLOSE_CODE, "client_closed")
            } else {
                openingSocket?.cancel()
            }
            webSocket = null
        }
    }

    /**
     * Ends the session without asking for a transcript. After the join, the recorder is freed, the
     * server buffer is discarded and the socket is closed, which ends the flow through onClosed.
     */
    override suspend fun stopTranscription() {
        // The flag is cleared and the capture job awaited, so the recorder is not released under
        // a read.
        isRunning = false
        // The join returns once the loop sees isRunning cleared, which can take up to one blocking
        // read of the capture buffer; it returns at once if no job was started.
        audioStreamJob?.join()

        releaseAudioRecord()

        // Discard pending audio before closing the socket.
        webSocket?.send(
            """{"type":"input_audio_buffer.clear"}"""
        )

        webSocket?.close(
            code = NORMAL_CLOSE_CODE,
            reason = "client_cancel"
        )

        // Clearing the field means the flow's close handler will not close the socket a second
        // time.
        webSocket = null
    }

    /**
     * Stops capture but leaves the socket open, so the server can still answer with the completed
     * transcript; handleOpenAiEvent then closes both the socket and the flow.
     */
    override suspend fun finishTranscription() {
        isRunning = false
        audioStreamJob?.join()

        releaseAudioRecord()

        // Turn detection is disabled, so the accumulated buffer is committed manually.
        webSocket?.send(
            """{"type":"input_audio_buffer.commit"}"""
        )
    }

    /**
     * The rate field tells the server the sample rate of the appended PCM, which
     * resampleCaptureToOpenAiRate produces from the capture rate.
     */
    private fun createSessionUpdateJson(): String {
        // turn_detection is null so the server never auto-commits; the buffer is committed manually.
        return """
        {
          "type": "session.update",
          "session": {
            "type": "transcription",
            "audio": {
              "input": {
                "format": {
                  "type": "audio/pcm",
                  "rate": $openAiSampleRate
                },
                "transcription": {
                  "model": "$transcriptionModel",
                  "language": "$language",
                  "delay": "low"
                },
                "turn_detection": null
              }
            }
          }
        }
        """.trimIndent()
    }

    /**
     * Runs on Dispatchers.Default from onOpen and opens the recorder. Each loop pass does read,
     * then resample, then little-endian bytes, then a Base64 append frame, then a level event. The
     * loop ends when isRunning is cleared, the coroutine is cancelled, a send is refused or a read
     * fails; every exit after recording starts reaches the finally that releases the recorder.
     */
    private suspend fun streamMicrophoneToOpenAi(
        webSocket: WebSocket,
        emitEvent: (AiTranscriptionEvent) -> Unit
    ) {
        emitEvent(
            AiTranscriptionEvent.StatusMessage(
                uiText(
                    "OpenAI Direct: открываем микрофон...",
                    "OpenAI Direct: opening microphone..."
                )
            )
        )

        val minBufferSize = AudioRecord.getMinBufferSize(
            captureSampleRate,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT
        )

        // getMinBufferSize returns a negative error code when the rate or format is unsupported,
        // so a non-positive value ends capture with an error event.
        if (minBufferSize <= 0) {
            emitEvent(
                AiTranscriptionEvent.Error(
                    uiText(
                        "Не удалось получить размер аудио-буфера микрофона.",
                        "Could not get the microphone audio buffer size."
                    )
                )
            )
            return
        }

        // Twice the platform minimum, in bytes; for example, a minimum of 1280 gives 2560 bytes.
        val bufferSizeBytes = minBufferSize * 2

        val record = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            captureSampleRate,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            bufferSizeBytes
        )

        // A failed construction still yields an object in the uninitialized state, which is
        // released here because it is never stored in audioRecord.
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            emitEvent(
                AiTranscriptionEvent.Error(
                    uiText(
                        "Микрофон не инициализировался.",
                        "The microphone could not be initialized."
                    )
                )
            )
            return
        }

        // Stored before recording starts so stop, finish and the close handler can release it.
        audioRecord = record

        try {
            record.startRecording()

            emitEvent(
                AiTranscriptionEvent.StatusMessage(
                    uiText(
                        "OpenAI Direct: микрофон активен, audio stream идёт прямо в OpenAI.",
                        "OpenAI Direct: microphone active, audio stream is going directly to OpenAI."
                    )
                )
            )

            // Samples are 16-bit, so the byte size halves into a sample count; 2560 bytes give
            // 1280 samples, which is 80 ms at 16 kHz.
            val captureBuffer = ShortArray(bufferSizeBytes / 2)
            var totalAudioBytesSent = 0L

            // Both conditions are checked only between reads, because record.read blocks until
            // data arrives.
            while (isRunning && coroutineContext.isActive) {
                val readCount = record.read(captureBuffer, 0, captureBuffer.size)

                // A read of 0 sends nothing, and the loop simply continues.
                if (readCount > 0) {
                    val convertedBuffer = resampleCaptureToOpenAiRate(
                        input = captureBuffer,
                        readCount = readCount
                    )

                    val audioBytes = shortArrayToLittleEndianBytes(
                        input = convertedBuffer,
                        readCount = convertedBuffer.size
                    )

                    // Counts PCM bytes after resampling and before Base64. At 16 to 24 kHz, a
                    // 1280-sample read becomes 1920 samples and adds 3840 bytes.
                    totalAudioBytesSent += audioBytes.size

                    val base64Audio = Base64.encodeToString(audioBytes, Base64.NO_WRAP)

                    val appendEvent =
                        """
                        {"type":"input_audio_buffer.append","audio":"$base64Audio"}
                        """.trimIndent()

                    // OkHttp's send returns false when the socket is closing or closed or its
                    // outgoing queue is full, and the loop then stops.
                    val accepted = webSocket.send(appendEvent)
                    if (!accepted) {
                        emitEvent(
                            AiTranscriptionEvent.Error(
                                uiText(
                                    "OpenAI Direct WebSocket не принял audio frame.",
                                    "OpenAI Direct WebSocket did not accept the audio frame."
                                )
                            )
                        )
                        break
                    }

                    // Levels are computed from the captured samples before resampling.
                    emitEvent(
                        calculateLevel(
                            buffer = captureBuffer,
                            readCount = readCount,
                            capturedBytes = totalAudioBytesSent
                        )
                    )
                } else if (readCount < 0) {
                    // A negative readCount is an AudioRecord error code and is shown in the
                    // message.
                    emitEvent(
                        AiTranscriptionEvent.Error(
                            uiText(
                                "Ошибка чтения аудио с микрофона: $readCount",
                                "Microphone audio read error: $readCount"
                            )
                        )
                    )
                    break
                }
            }
        } catch (_: SecurityException) {
            // Reported apart from other failures so the user sees a permission-specific message.
            emitEvent(
                AiTranscriptionEvent.Error(
                    uiText(
                        "Нет разрешения на использование микрофона.",
                        "No permission to use the microphone."
                    )
                )
            )
        } catch (t: Throwable) {
            emitEvent(
                AiTranscriptionEvent.Error(
                    t.message ?: uiText(
                        "Ошибка OpenAI Direct audio stream.",
                        "OpenAI Direct audio stream error."
                    )
                )
            )
        } finally {
            // Runs on every exit from the try, including cancellation of the coroutine.
            releaseAudioRecord()
        }
    }

    /**
     * Called from onMessage on OkHttp's thread, it parses one server event and maps its type to
     * stream events. The completed and error types also close the socket and the flow, which ends
     * the session.
     */
    private fun handleOpenAiEvent(
        text: String,
        emitEvent: (AiTranscriptionEvent) -> Unit,
        closeFlow: () -> Unit
    ) {
        // runCatching turns a malformed payload into null instead of an exception on the listener
        // thread.
        val event = runCatching { JSONObject(text) }.getOrNull()

        // An unparseable message is reported only as a status, and the session carries on.
        if (event == null) {
            val unreadableText = uiText(
                "OpenAI Direct: получено нечитаемое событие.",
                "OpenAI Direct: received an unreadable event."
            )
            emitEvent(
                AiTranscriptionEvent.StatusMessage(unreadableText)
            )
            return
        }

        when (event.optString("type")) {
            "session.created" -> {
                emitEvent(
                    AiTranscriptionEvent.StatusMessage("OpenAI Direct: session.created.")
                )
            }

            "session.updated" -> {
                emitEvent(
                    AiTranscriptionEvent.StatusMessage(
                        uiText(
                            "OpenAI Direct: transcription session готова.",
                            "OpenAI Direct: transcription session ready."
                        )
                    )
                )
            }

            "input_audio_buffer.committed" -> {
                emitEvent(
                    AiTranscriptionEvent.StatusMessage(
                        uiText(
                            "OpenAI Direct: audio buffer принят, ждём transcription events...",
                            "OpenAI Direct: audio buffer accepted, waiting for transcription events..."
                        )
                    )
                )
            }

            "conversation.item.input_audio_transcription.delta" -> {
                // optString yields an empty string for a missing key, which the blank check skips.
                // Each PartialText carries the whole text so far: deltas "Hel" then "lo" emit
                // "Hel" and then "Hello".
                val delta = event.optString("delta")
                if (delta.isNotBlank()) {
                    partialTextBuffer += delta

                    emitEvent(
                        AiTranscriptionEvent.PartialText(partialTextBuffer)
                    )
                }
            }

            "conversation.item.input_audio_transcription.completed" -> {
                val transcript = event.optString("transcript")

                // The server's transcript is preferred; if it is blank, the accumulated deltas are
                // used instead.
                emitEvent(
                    AiTranscriptionEvent.FinalText(
                        if (transcript.isNotBlank()) transcript else partialTextBuffer
                    )
                )

                emitEvent(
                    AiTranscriptionEvent.StatusMessage(
                        uiText(
                            "OpenAI Direct: финальный transcript получен.",
                            "OpenAI Direct: final transcript received."
                        )
                    )
                )

                // Uses the field rather than the callback's socket, so this does nothing after
                // stopTranscription has nulled it.
                webSocket?.close(NORMAL_CLOSE_CODE, "transcript_done")
                closeFlow()
            }

            "error" -> {
                // Falls back to the raw event text when error.message is missing or blank.
                val message = event.optJSONObject("error")
                    ?.optString("message")
                    .orEmpty()
                    .ifBlank { text }

                emitEvent(
                    AiTranscriptionEvent.Error("OpenAI Direct error: $message")
                )

                webSocket?.close(NORMAL_CLOSE_CODE, "openai_error")
                closeFlow()
            }

            else -> {
                // Other event types are logged, but only when the type is non-empty.
                val type = event.optString("type")
                if (type.isNotBlank()) {
                    Log.d(TAG, "OpenAI Direct ignored event: $type")
                }
            }
        }
    }

    /**
     * Reads and clears the field first, so a later call finds null and returns. stop() runs only
     * while recording, and each step sits in runCatching so a failing stop does not skip release.
     */
    private fun releaseAudioRecord() {
        val record = audioRecord
        audioRecord = null

        if (record != null) {
            runCatching {
                if (record.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                    record.stop()
                }
            }

            runCatching {
                record.release()
            }
        }
    }

    /**
     * Converts one read to openAiSampleRate. Equal rates copy the filled part, and the 16 to 24
     * kHz pair uses the interpolating branch. Any other pair picks the nearest earlier source
     * sample for each output sample.
     */
    private fun resampleCaptureToOpenAiRate(
        input: ShortArray,
        readCount: Int
    ): ShortArray {
        if (readCount <= 0) {
            return ShortArray(0)
        }

        if (captureSampleRate == openAiSampleRate) {
            return input.copyOfRange(0, readCount)
        }

        // 16 kHz → 24 kHz: every pair of samples becomes three, with their average in the middle.
        if (captureSampleRate == 16_000 && openAiSampleRate == 24_000) {
            // Rounds up: 4 samples give (12+1)/2 = 6, and 5 samples give (15+1)/2 = 8.
            val convertedLength = (readCount * 3 + 1) / 2
            val output = ShortArray(convertedLength)

            var sourceIndex = 0
            var targetIndex = 0

            while (sourceIndex + 1 < readCount) {
                val current = input[sourceIndex]
                val next = input[sourceIndex + 1]

                output[targetIndex++] = current
                // Short plus Short is computed as Int in Kotlin, so the sum cannot overflow before
                // the division; 30000 and 30000 give 30000.
                output[targetIndex++] = ((current + next) / 2).toShort()
                output[targetIndex++] = next

                sourceIndex += 2
            }

            // With an odd count, the last sample has no partner and is copied once; with 5 samples
            // it lands at index 6.
            if (sourceIndex < readCount && targetIndex < output.size) {
                output[targetIndex] = input[sourceIndex]
            }

            return output
        }

        // The length scales by the rate ratio, so 960 samples at 48 kHz become 480 at 24 kHz; Long
        // arithmetic keeps the product from overflowing Int.
        val convertedLength = (readCount.toLong() * openAiSampleRate / captureSampleRate)
            .toInt()
            .coerceAtLeast(1)

        return ShortArray(convertedLength) { index ->
            val sourceIndex = (index.toLong() * captureSampleRate / openAiSampleRate).toInt().coerceIn(0, readCount - 1)
            input[sourceIndex]
        }
    }

    /**
     * Writes each sample low byte first; for example, -2 (0xFFFE) becomes 0xFE then 0xFF.
     */
    private fun shortArrayToLittleEndianBytes(
        input: ShortArray,
        readCount: Int
    ): ByteArray {
        val bytes = ByteArray(readCount * 2)

        var byteIndex = 0

        for (index in 0 until readCount) {
            val sample = input[index].toInt()

            bytes[byteIndex++] = (sample and 0x00FF).toByte()
            bytes[byteIndex++] = ((sample shr 8) and 0x00FF).toByte()
        }

        return bytes
    }

    /**
     * Gives RMS and peak of the raw samples, scaled by 32767 into 0..1. A peak of -32768 gives
     * 32768/32767, which coerceIn clamps to 1.
     */
    private fun calculateLevel(
        buffer: ShortArray,
        readCount: Int,
        capturedBytes: Long
    ): AiTranscriptionEvent.AudioLevel {
        var sumSquares = 0.0
        var peak = 0

        for (index in 0 until readCount) {
            val absValue = abs(buffer[index].toInt())

            if (absValue > peak) {
                peak = absValue
            }

            val normalized = buffer[index].toDouble()
            sumSquares += normalized * normalized
        }

        // The guard avoids dividing by zero; the only caller passes a positive readCount.
        val rms = if (readCount > 0) {
            (sqrt(sumSquares / readCount) / Short.MAX_VALUE.toDouble()).toFloat()
        } else {
            0f
        }

        val peakLevel = (peak.toFloat() / Short.MAX_VALUE.toFloat()).coerceIn(0f, 1f)

        return AiTranscriptionEvent.AudioLevel(
            rms = rms.coerceIn(0f, 1f),
            peak = peakLevel,
            capturedBytes = capturedBytes
        )
    }

    /**
     * Both language variants and the app context go to AiLocalizedText.text, whose result is the
     * string placed in events.
     */
    private fun uiText(
        ru: String,
        en: String
    ): String {
        return AiLocalizedText.text(
            context = appContext,
            ru = ru,
            en = en
        )
    }

    private companion object {
        const val TAG = "OpenAiDirectClient"
        /**
         * 1000 is the WebSocket normal-closure status code.
         */
        const val NORMAL_CLOSE_CODE = 1000
    }
}
