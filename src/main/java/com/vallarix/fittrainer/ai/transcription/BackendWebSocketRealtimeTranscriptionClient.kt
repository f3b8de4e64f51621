/*
 * Streams microphone audio to a backend over an OkHttp WebSocket and turns the backend's JSON text
 * replies into AiTranscriptionEvent values on a Flow. startTranscription opens the socket inside a
 * callbackFlow. When the handshake completes, onOpen sends a start message and launches a
 * coroutine that reads AudioRecord samples and sends them as binary little-endian frames, emitting
 * a level event for each frame. The volatile fields isRunning, webSocket, audioRecord and
 * audioStreamJob are shared with stopTranscription and finishTranscription. Those two clear the
 * flag, wait for the streaming coroutine, release the recorder and only then send cancel or
 * commit. Socket close or failure closes the flow, and awaitClose tears everything down.
 */
package com.vallarix.fittrainer.ai.transcription

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Log
import com.vallarix.fittrainer.ai.AiLocalizedText
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlin.math.abs
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString.Companion.toByteString

/**
 * Simple backend WebSocket transcription client.
 *
 * Flow:
 *  -> OkHttp WebSocket
 *  -> AudioRecord PCM_16
 *  -> binary PCM frames to backend
 *  -> JSON status/partial/final/error from backend
 */
class BackendWebSocketRealtimeTranscriptionClient(
    private val endpointUrl: String,
    private val sampleRate: Int = 16_000,
    context: Context? = null,
) : AiRealtimeTranscriptionClient {

    /**
     * Stays null when no context is passed, and uiText then picks between its two strings by the
     * default locale's language alone.
     */
    private val appContext = context?.applicationContext

    // Falls back to the default locale when no context is available.
    private fun uiText(ru: String, en: String): String =
        appContext?.let { AiLocalizedText.text(it, ru, en) }
            ?: if (Locale.getDefault().language == "ru") ru else en

    /**
     * A read timeout of 0 means no read timeout, so a socket that stays silent while the backend
     * works is not dropped; pings go out every 20 seconds instead.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .readTimeout(0, TimeUnit.MILLISECONDS)
        .pingInterval(20, TimeUnit.SECONDS)
        .build()

    /**
     * Assigned only in onOpen, so stopTranscription or finishTranscription called before the
     * handshake finds null and sends nothing.
     */
    @Volatile
    private var webSocket: WebSocket? = null

    /**
     * Set only after the recorder initializes; releaseAudioRecord clears it before stopping, so a
     * later call finds null.
     */
    @Volatile
    private var audioRecord: AudioRecord? = null

    /**
     * Loop condition of the audio read loop; onOpen also checks it to drop a socket that opens
     * after the session ended.
     */
    @Volatile
    private var isRunning = false

    /**
     * Lets stop and finish join the streaming coroutine, so no audio frame can follow their cancel
     * or commit message.
     */
    @Volatile
    private var audioStreamJob: Job? = null

    override fun startTranscription(): Flow<AiTranscriptionEvent> = callbackFlow {
        // A blank URL emits an error and closes the flow before isRunning is set or any network
        // call is made.
        if (endpointUrl.isBlank()) {
            trySend(AiTranscriptionEvent.Error(uiText("Backend WebSocket URL не задан.", "Backend WebSocket URL is not set.")))
            close()
            return@callbackFlow
        }

        trySend(AiTranscriptionEvent.StatusMessage(uiText("Подключаемся к backend WebSocket: $endpointUrl", "Connecting to backend WebSocket: $endpointUrl")))

        // Set before connecting so onOpen can tell whether the session is still wanted when the
        // handshake completes.
        isRunning = true
        var audioJob: Job? = null
        // Kept so awaitClose can also close a socket whose handshake has not completed, since the
        // field is only assigned in onOpen.
        var openingSocket: WebSocket? = null

        val listener = object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                // Stopped or finished before the handshake completed: nothing was streamed.
                if (!isRunning) {
                    webSocket.close(NORMAL_CLOSE_CODE, "client_cancel")
                    return
                }

                this@BackendWebSocketRealtimeTranscriptionClient.webSocket = webSocket

                Log.d(TAG, "WebSocket opened: $endpointUrl")

                trySend(AiTranscriptionEvent.StatusMessage(uiText("Backend подключён. Открываем микрофон и начинаем audio stream...", "Backend connected. Opening microphone and starting audio stream...")))

                // The start message always precedes the first binary frame and describes exactly
                // what AudioRecord is configured to produce: 16-bit little-endian mono at
                // sampleRate.
                webSocket.send(
                    """
                    {"type":"start","format":"pcm_s16le","sampleRate":$sampleRate,"channels":1}
                    """.trimIndent(),
                )

                // Runs in the callbackFlow's scope on Default, keeping the blocking
                // AudioRecord.read off OkHttp's listener thread; trySend never suspends, and an
                // event is lost if the channel is full or closed.
                audioJob = launch(Dispatchers.Default) {
                    streamMicrophoneToWebSocket(webSocket) { event ->
                        trySend(event)
                    }
                }
                audioStreamJob = audioJob
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                Log.d(TAG, "WebSocket text message: $text")
                // Each text frame becomes exactly one event.
                trySend(parseServerMessage(text))
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                Log.d(TAG, "WebSocket closing: $code $reason")
                val closeReason = reason.ifBlank { uiText("нормальное закрытие", "normal close") }
                trySend(AiTranscriptionEvent.StatusMessage(uiText("Backend закрывает соединение: $closeReason", "Backend is closing the connection: $closeReason")))
                // Answering the server's close completes the close handshake, which leads to
                // onClosed and the end of the flow.
                webSocket.close(NORMAL_CLOSE_CODE, "client_ack")
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                Log.d(TAG, "WebSocket closed: $code $reason")
                trySend(AiTranscriptionEvent.StatusMessage(uiText("Backend WebSocket закрыт.", "Backend WebSocket closed.")))
                isRunning = false
                // A normal close makes the collector complete and triggers awaitClose.
                close()
            }

            override fun onFailure(
                webSocket: WebSocket,
                t: Throwable,
                response: Response?,
            ) {
                Log.e(TAG, "WebSocket failure", t)
                trySend(AiTranscriptionEvent.Error(t.message ?: uiText("Ошибка Backend WebSocket.", "Backend WebSocket error.")))
                isRunning = false
                // Closing with the throwable makes the collector see it as an exception after the
                // Error event.
                close(t)
            }
        }

        runCatching {
            val request = Request.Builder()
                .url(endpointUrl)
                .build()

            // newWebSocket returns at once and connects in the background; a malformed URL throws
            // from Request.Builder.url and lands in onFailure below.
            openingSocket = okHttpClient.newWebSocket(request, listener)
        }.onFailure { throwable ->
            trySend(AiTranscriptionEvent.Error(throwable.message ?: uiText("Не удалось открыть Backend WebSocket.", "Could not open Backend WebSocket.")))
            isRunning = false
            close(throwable)
        }

        // Runs however the flow ends, whether the collector cancels or a close call above fires,
        // and stops streaming before closing the sockets.
        awaitClose {
            isRunning = false
            audioJob?.cancel()
            releaseAudioRecord()
            webSocket?.close(NORMAL_CLOSE_CODE, "client_closed")
            webSocket = null
            openingSocket?.close(NORMAL_CLOSE_CODE, "client_closed")
        }
    }

    override suspend fun stopTranscription() {
        isRunning = false
        // Order matters: clearing the flag ends the read loop, join waits for the last frame, and
        // only then does the cancel message go out.
        audioStreamJob?.join()
        releaseAudioRecord()
        webSocket?.send("""{"type":"cancel"}""")
        webSocket?.close(NORMAL_CLOSE_CODE, "client_cancel")
        webSocket = null
    }

    override suspend fun finishTranscription() {
        isRunning = false
        audioStreamJob?.join()
        releaseAudioRecord()
        // Unlike stop, the socket stays open so the backend can still send its final text; closing
        // is left to the server or the collector.
        webSocket?.send("""{"type":"commit"}""")
    }

    @SuppressLint("MissingPermission")
    private suspend fun streamMicrophoneToWebSocket(
        webSocket: WebSocket,
        emitEvent: (AiTranscriptionEvent) -> Unit,
    ) {
        emitEvent(AiTranscriptionEvent.StatusMessage(uiText("Открываем микрофон...", "Opening microphone...")))

        val channelConfig = AudioFormat.CHANNEL_IN_MONO
        val audioFormat = AudioFormat.ENCODING_PCM_16BIT
        // Negative values are error codes for an unsupported rate or format, so the check below
        // covers them.
        val minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)

        if (minBufferSize <= 0) {
            emitEvent(AiTranscriptionEvent.Error(uiText("Не удалось получить размер аудио-буфера микрофона.", "Could not get the microphone audio buffer size.")))
            return
        }

        // Size is in bytes. For example, a minimum of 1280 gives 2560 bytes, a 1280-sample
        // ShortArray, or 80 ms per read at 16 kHz.
        val bufferSize = minBufferSize * 2

        val record = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            sampleRate,
            channelConfig,
            audioFormat,
            bufferSize,
        )

        // A failed construction does not throw; it only leaves the state uninitialized, so the
        // record is released here.
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            emitEvent(AiTranscriptionEvent.Error(uiText("Микрофон не инициализировался.", "The microphone could not be initialized.")))
            return
        }

        // Published so stop, finish and awaitClose can release the recorder from other threads.
        audioRecord = record

        try {
            record.startRecording()

            emitEvent(AiTranscriptionEvent.StatusMessage(uiText("Микрофон активен. Отправляем PCM-аудио на backend.", "Microphone active. Sending PCM audio to backend.")))

            val buffer = ShortArray(bufferSize / 2)
            var totalSentBytes = 0L

            // The flag ends the loop for stop and finish, and isActive ends it when awaitClose
            // cancels the job; a read count of zero just loops again.
            while (isRunning && coroutineContext.isActive) {
                val readCount = record.read(buffer, 0, buffer.size)

                when {
                    readCount > 0 -> {
                        val pcmBytes = shortArrayToLittleEndianBytes(
                            buffer = buffer,
                            readCount = readCount,
                        )

                        totalSentBytes += pcmBytes.size

                        // OkHttp returns false once the socket is closing or closed, or when its
                        // outgoing queue is full.
                        val sent = webSocket.send(pcmBytes.toByteString())

                        if (!sent) {
                            emitEvent(AiTranscriptionEvent.Error(uiText("Backend WebSocket не принял audio frame.", "Backend WebSocket did not accept the audio frame.")))
                            break
                        }

                        val audioLevel = calculateLevel(
                            buffer = buffer,
                            readCount = readCount,
                            totalSentBytes = totalSentBytes,
                        )

                        emitEvent(audioLevel)
                    }

                    // Negative counts are AudioRecord error codes, and reading is abandoned.
                    readCount < 0 -> {
                        emitEvent(AiTranscriptionEvent.Error(uiText("Ошибка чтения аудио с микрофона: $readCount", "Microphone audio read error: $readCount")))
                        break
                    }
                }
            }
        } catch (securityException: SecurityException) {
            // The lint suppression above leaves runtime permission unchecked, so a missing
            // microphone permission surfaces here.
            emitEvent(AiTranscriptionEvent.Error(uiText("Нет разрешения на использование микрофона.", "No permission to use the microphone.")))
        } catch (throwable: Throwable) {
            emitEvent(AiTranscriptionEvent.Error(throwable.message ?: uiText("Ошибка audio stream.", "Audio stream error.")))
        } finally {
            // Runs on normal exit, break and exception alike, so the microphone is freed even
            // without stop being called.
            releaseAudioRecord()
        }
    }

    /**
     * Each of stop and release sits in its own runCatching, so a failing stop still lets release
     * run.
     */
    private fun releaseAudioRecord() {
        audioRecord?.let { record ->
            audioRecord = null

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

    private fun shortArrayToLittleEndianBytes(
        buffer: ShortArray,
        readCount: Int,
    ): ByteArray {
        // Two bytes per sample, low byte first, and only readCount samples, so stale data past the
        // read is never sent. For example, sample -2 becomes 0xFE, 0xFF.
        val byteArray = ByteArray(readCount * 2)
        var byteIndex = 0

        for (sampleIndex in 0 until readCount) {
            val sample = buffer[sampleIndex].toInt()

            byteArray[byteIndex++] = (sample and 0xFF).toByte()
            byteArray[byteIndex++] = ((sample shr 8) and 0xFF).toByte()
        }

        return byteArray
    }

    private fun calculateLevel(
        buffer: ShortArray,
        readCount: Int,
        totalSentBytes: Long,
    ): AiTranscriptionEvent.AudioLevel {
        // Peak and RMS are scaled by 32767. Samples 1000 and -1000 give a mean square of 1e6, an
        // RMS of 1000 and 0.0305 after scaling.
        var maxAbs = 0
        var sumSquares = 0.0

        for (index in 0 until readCount) {
            val sample = buffer[index].toInt()
            val absSample = abs(sample)

            if (absSample > maxAbs) {
                maxAbs = absSample
            }

            // Summing in Double avoids the Int overflow that many squares near 32768² would cause.
            sumSquares += sample.toDouble() * sample.toDouble()
        }

        val rms = if (readCount > 0) {
            val meanSquare = sumSquares / readCount
            (sqrt(meanSquare) / Short.MAX_VALUE).toFloat()
        } else {
            0f
        }

        // Short.MIN_VALUE gives 32768/32767, just above 1, which coerceIn clamps to 1.
        val peak = maxAbs.toFloat() / Short.MAX_VALUE.toFloat()

        return AiTranscriptionEvent.AudioLevel(
            rms = rms.coerceIn(0f, 1f),
            peak = peak.coerceIn(0f, 1f),
            capturedBytes = totalSentBytes,
        )
    }

    /**
     * A message with no string "type", including non-JSON text, is passed through whole as partial
     * text; {"type":"final","text":"ok"} becomes FinalText("ok"), and unknown types are treated
     * like status.
     */
    private fun parseServerMessage(message: String): AiTranscriptionEvent {
        val type = extractJsonString(message, "type")

        if (type == null) {
            return AiTranscriptionEvent.PartialText(message)
        }

        val text = extractJsonString(message, "text")
        val serverMessage = extractJsonString(message, "message")

        return when (type) {
            "partial" -> AiTranscriptionEvent.PartialText(text ?: "")
            "final" -> AiTranscriptionEvent.FinalText(text ?: "")
            "error" -> AiTranscriptionEvent.Error(serverMessage ?: text ?: uiText("Ошибка backend.", "Backend error."))
            "status" -> AiTranscriptionEvent.StatusMessage(serverMessage ?: text ?: message)
            else -> AiTranscriptionEvent.StatusMessage(serverMessage ?: text ?: message)
        }
    }

    private fun extractJsonString(
        json: String,
        key: String,
    ): String? {
        // Matches the first "key": "string" pair anywhere in the text, nested objects included;
        // non-string values give null. The captured group allows escaped characters, so "a\"b" is
        // captured intact.
        val pattern = Regex("\\\"$key\\\"\\s*:\\s*\\\"((?:\\\\.|[^\\\\\\\"])*)\\\"")
        val match = pattern.find(json) ?: return null

        return match.groupValues
            .getOrNull(1)
            ?.replace(Regex("\\\\(.)")) { escape ->
                when (escape.groupValues[1]) {
                    "\"" -> "\""
                    "n" -> "\n"
                    "r" -> "\r"
                    "t" -> "\t"
                    "\\" -> "\\"
                    else -> escape.value
                }
            }
    }

    private companion object {
        const val TAG = "SkyCatsFitAiWs"
        /**
         * The standard WebSocket normal-closure status code, used for every client-side close.
         */
        const val NORMAL_CLOSE_CODE = 1000
    }
}
