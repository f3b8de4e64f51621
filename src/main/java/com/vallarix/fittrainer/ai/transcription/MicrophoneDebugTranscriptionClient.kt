/*
 * Reads 16-bit mono PCM from the device microphone and reports signal levels rather than text,
 * acting as a realtime transcription client. startTranscription builds a cold flow that opens an
 * AudioRecord on Dispatchers.Default. It then loops, emitting one AudioLevel per successful read,
 * until the collector cancels, stopTranscription clears the shared volatile flag, or a read fails.
 * The recorder is kept in a volatile field so that stopTranscription can stop and release it from
 * the flow's finally block, from onCompletion, or from an external caller.
 */
package com.vallarix.fittrainer.ai.transcription

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.vallarix.fittrainer.ai.AiLocalizedText
import java.util.Locale
import kotlin.coroutines.coroutineContext
import kotlin.math.abs
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.isActive

/**
 * Without a context, message language falls back to the default locale alone.
 */
class MicrophoneDebugTranscriptionClient(
    private val sampleRate: Int = 16_000,
    context: Context? = null,
) : AiRealtimeTranscriptionClient {

    private val appContext = context?.applicationContext

    @Volatile
    private var audioRecord: AudioRecord? = null

    @Volatile
    private var isRunning = false

    /**
     * A non-null result from AiLocalizedText wins. Otherwise the Russian text is used only when
     * the default locale's language is "ru".
     */
    private fun uiText(ru: String, en: String): String {
        val ctx = appContext
        if (ctx != null) {
            AiLocalizedText.text(ctx, ru, en)?.let { return it }
        }
        return if (Locale.getDefault().language == "ru") ru else en
    }

    override fun startTranscription(): Flow<AiTranscriptionEvent> = flow {
        emit(
            AiTranscriptionEvent.StatusMessage(
                uiText(
                    ru = "Открываем микрофон...",
                    en = "Opening microphone...",
                ),
            ),
        )

        val minBufferSize = AudioRecord.getMinBufferSize(
            sampleRate,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
        )
        // Zero or a negative error code means this rate and format are unsupported, so the flow
        // ends after one Error event without opening the microphone.
        if (minBufferSize <= 0) {
            emit(
                AiTranscriptionEvent.Error(
                    uiText(
                        ru = "Не удалось получить размер аудио-буфера микрофона.",
                        en = "Could not get the microphone audio buffer size.",
                    ),
                ),
            )
            return@flow
        }

        // Doubling the minimum leaves slack between reads. For example, a 2560-byte minimum gives
        // a 5120-byte buffer and a 2560-sample read array.
        val bufferSize = minBufferSize * 2
        val recorder = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            sampleRate,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            bufferSize,
        )

        // A failed construction does not throw but leaves the recorder uninitialized. It must be
        // released here because audioRecord is not yet set, so stopTranscription would never see
        // it.
        if (recorder.state != AudioRecord.STATE_INITIALIZED) {
            recorder.release()
            emit(
                AiTranscriptionEvent.Error(
                    uiText(
                        ru = "Микрофон не инициализировался.",
                        en = "The microphone could not be initialized.",
                    ),
                ),
            )
            return@flow
        }

        // Published only after initialization succeeds, so stopTranscription only handles a usable
        // recorder.
        audioRecord = recorder
        isRunning = true

        try {
            recorder.startRecording()
            emit(
                AiTranscriptionEvent.StatusMessage(
                    uiText(
                        ru = "Микрофон работает. Говорите — индикатор должен реагировать на голос.",
                        en = "Microphone is working. Speak now; the level indicator should react to your voice.",
                    ),
                ),
            )

            val audioBuffer = ShortArray(bufferSize / 2)
            var byteCount = 0L

            // A stop request is noticed only between reads, after the current blocking read
            // returns.
            while (coroutineContext.isActive && isRunning) {
                val readCount = recorder.read(audioBuffer, 0, audioBuffer.size)
                when {
                    readCount > 0 -> {
                        // Each sample is two bytes, so 1280 samples add 2560. A Long keeps the
                        // running total from overflowing in long sessions.
                        byteCount += readCount * 2L
                        emit(calculateLevel(audioBuffer, readCount, byteCount))
                    }
                    // Negative values are AudioRecord error codes and end the loop. A zero-length
                    // read emits nothing and the loop reads again.
                    readCount < 0 -> {
                        emit(
                            AiTranscriptionEvent.Error(
                                uiText(
                                    ru = "Ошибка чтения аудио с микрофона: $readCount",
                                    en = "Microphone audio read error: $readCount",
                                ),
                            ),
                        )
                        break
                    }
                }
            }
        } catch (_: SecurityException) {
            // Reached when recording is refused for lack of audio permission.
            emit(
                AiTranscriptionEvent.Error(
                    uiText(
                        ru = "Нет разрешения на использование микрофона.",
                        en = "No permission to use the microphone.",
                    ),
                ),
            )
        } catch (error: Throwable) {
            emit(
                AiTranscriptionEvent.Error(
                    error.message ?: uiText(
                        ru = "Ошибка микрофона.",
                        en = "Microphone error.",
                    ),
                ),
            )
        } finally {
            // Runs after a break, an exception or a normal exit, so the recorder is released on
            // every path inside the try.
            stopTranscription()
        }
    }.onCompletion {
        // Repeats the cleanup when the collector cancels. It is a no-op after the finally block,
        // because audioRecord is already null.
        stopTranscription()
    }.flowOn(Dispatchers.Default)

    /**
     * The flag is cleared first so that the read loop exits. Each step is wrapped in runCatching
     * so that a failing stop still lets release run.
     */
    override suspend fun stopTranscription() {
        isRunning = false
        val recorder = audioRecord
        audioRecord = null
        if (recorder != null) {
            runCatching {
                if (recorder.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                    recorder.stop()
                }
            }
            runCatching { recorder.release() }
        }
    }

    /**
     * Reduces a chunk to an RMS and a peak, each normalized by 32767 and clamped to 0..1. For
     * example, samples 16384 and -16384 give an RMS and a peak of about 0.5. A sample of -32768
     * would give a peak of 32768/32767, which the clamp cuts to 1.
     */
    private fun calculateLevel(
        buffer: ShortArray,
        readCount: Int,
        byteCount: Long,
    ): AiTranscriptionEvent.AudioLevel {
        var sumSquares = 0.0
        var peak = 0

        for (index in 0 until readCount) {
            val sample = buffer[index].toInt()
            val absolute = abs(sample)
            if (absolute > peak) peak = absolute
            // Accumulating in Double keeps the sum of squares over thousands of samples from
            // overflowing.
            sumSquares += sample * sample.toDouble()
        }

        val rms = if (readCount <= 0) {
            0f
        } else {
            sqrt(sumSquares / readCount).div(Short.MAX_VALUE.toDouble()).toFloat()
        }

        return AiTranscriptionEvent.AudioLevel(
            rms.coerceIn(0f, 1f),
            (peak.toFloat() / Short.MAX_VALUE.toFloat()).coerceIn(0f, 1f),
            byteCount,
        )
    }
}
