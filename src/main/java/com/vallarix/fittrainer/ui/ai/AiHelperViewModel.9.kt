package com.vallarix.fittrainer.ui.ai

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.ai.transcription.AiRealtimeTranscriptionClient
import com.vallarix.fittrainer.ai.transcription.OpenAiRAndDKeyProvider
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AiHelperViewModel : ViewModel() {
    internal var transcriptionJob: Job? = null
    private var contextJob: Job? = null
    private var commandJob: Job? = null
    private var executionJob: Job? = null
    private var quickCommandJob: Job? = null
    private var quickExecuteJob: Job? = null
    internal var contextSnapshotJob: Job? = null
    private var startupContextPrewarmJob: Job? = null
    internal var activeTranscriptionClient: AiRealtimeTranscriptionClient? = null
    private var quickCreateAfterFinal: Boolean = false

    /**
     * Realtime status text arrives in Russian. A Russian UI shows it as is, and any text that
     * matches no known phrase also passes through unchanged.
     */
    private fun localizeRealtimeStatusMessage(message: String): String {
        if (isRussianUi()) {
            return message
        }
        return when {
            message.contains("подключаемся к Realtime WebSocket", ignoreCase = true) ->
                uiString(R.string.ai_helper_vm_realtime_status_connecting_ws)
            message.contains("Direct подключён", ignoreCase = true) ->
                uiString(R.string.ai_helper_vm_realtime_status_connected)
            message.contains("открываем микрофон", ignoreCase = true) ->
                uiString(R.string.ai_helper_vm_realtime_status_opening_mic)
            message.contains("микрофон активен", ignoreCase = true) ->
                uiString(R.string.ai_helper_vm_realtime_status_mic_active)
            message.contains("получено нечитаемое событие", ignoreCase = true) ->
                uiString(R.string.ai_helper_vm_realtime_status_unreadable_event)
            message.contains("session.created", ignoreCase = true) ->
                uiString(R.string.ai_helper_vm_realtime_status_session_created)
            message.contains("transcription session готова", ignoreCase = true) ->
                uiString(R.string.ai_helper_vm_realtime_status_session_ready)
            message.contains("audio buffer принят", ignoreCase = true) ->
                uiString(R.string.ai_helper_vm_realtime_status_audio_committed)
            message.contains("финальный transcript получен", ignoreCase = true) ->
                uiString(R.string.ai_helper_vm_realtime_status_final_received)
            message.contains("WebSocket закрыт", ignoreCase = true) ->
                uiString(R.string.ai_helper_vm_realtime_status_ws_closed)
            else -> message
        }
    }

    private fun markQuickTranscriptionStatus(message: String) {
        // Unlike the localizer, these substring checks are case-sensitive. Text that matches no
        // phrase is recorded under the generic "realtime_status" stage.
        val stage = when {
            message.contains("подключаемся") -> "realtime_ws_connecting"
            message.contains("подключён") -> "realtime_ws_opened"
            message.contains("session.created") -> "realtime_session_created"
            message.contains("transcription session готова") -> "realtime_session_updated"
            message.contains("открываем микрофон") -> "microphone_opening"
            message.contains("микрофон активен") -> "microphone_started"
            message.contains("audio buffer принят") -> "audio_commit_accepted"
            message.contains("финальный transcript получен") -> "final_transcript_status"
            message.contains("WebSocket закрыт") -> "realtime_ws_closed"
            else -> "realtime_status"
        }
        // Every status is timed, even unrecognised ones, so the timing trail has no gaps.
        markQuickTiming(stage, message)
    }

    internal fun normalizeErrorMessage(message: String): String {
        val lowered = message.lowercase(Locale.ROOT)
        return when {
            // Checks run top to bottom on the lower-cased text, so a message that mentions both
            // "quota" and "timeout" maps to the quota error. Bare "quota" and "credit" match any
            // message that contains them anywhere.
            lowered.contains("openai api key не собран") || lowered.contains("openai api key не найден") ->
                uiString(R.string.ai_helper_vm_error_api_key_missing)
            lowered.contains("incorrect api key") || lowered.contains("invalid_api_key") ->
                uiString(R.string.ai_helper_vm_error_api_key_rejected)
            lowered.contains("insufficient_quota") || lowered.contains("quota") || lowered.contains("credit") ->
                uiString(R.string.ai_helper_vm_error_quota)
            lowered.contains("timeout") ->
                uiString(R.string.ai_helper_vm_error_timeout)
            lowered.contains("аудио-буфера микрофона") ->
                uiString(R.string.ai_helper_vm_error_audio_buffer_size)
            lowered.contains("микрофон не инициализировался") ->
                uiString(R.string.ai_helper_vm_error_microphone_init)
            // The check is case-insensitive, but replace() is case-sensitive: only the exact
            // prefix is swapped and the rest of the text is kept, so read details survive.
            lowered.contains("ошибка чтения аудио") ->
                message.replace("Ошибка чтения аудио с микрофона", uiString(R.string.ai_helper_vm_error_audio_read_prefix))
            lowered.contains("нет разрешения на использование микрофона") ->
                uiString(R.string.ai_helper_vm_error_no_microphone_permission)
            lowered.contains("не удалось открыть openai direct websocket") ->
                uiString(R.string.ai_helper_vm_error_openai_ws_open)
            lowered.contains("ошибка openai direct websocket") ->
                uiString(R.string.ai_helper_vm_error_openai_ws)
            else -> message
        }
    }

    /**
     * With no UI context the caller's message is returned, so there is always some status to show.
     */
    private fun refreshApiKeyStatus(statusMessage: String): String {
        return localizedContextForUi()?.let { context ->
            OpenAiRAndDKeyProvider.describeActivationStatus(context)
        } ?: statusMessage
    }

    /**
     * Each job is cancelled so no work outlives the screen. The quick-create flag is cleared so a
     * late final transcript cannot trigger creation.
     */
    override fun onCleared() {
        transcriptionJob?.cancel()
        contextJob?.cancel()
        commandJob?.cancel()
        executionJob?.cancel()
        quickCommandJob?.cancel()
        quickExecuteJob?.cancel()
        contextSnapshotJob?.cancel()
        startupContextPrewarmJob?.cancel()
        quickCreateAfterFinal = false
        viewModelScope.launch {
            activeTranscriptionClient?.stopTranscription()
        }
        super.onCleared()
    }

    companion object
}
