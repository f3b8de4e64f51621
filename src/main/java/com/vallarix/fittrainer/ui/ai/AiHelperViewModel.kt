package com.vallarix.fittrainer.ui.ai

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.ai.command.AiCommandExecutor
import com.vallarix.fittrainer.ai.command.AiHelperCommandRepository
import com.vallarix.fittrainer.ai.transcription.AiRealtimeTranscriptionClient
import com.vallarix.fittrainer.ai.transcription.OpenAiDirectRealtimeTranscriptionClient
import com.vallarix.fittrainer.ai.transcription.OpenAiRAndDKeyProvider
import com.vallarix.fittrainer.i18n.AppLanguage
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion

class AiHelperViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(AiHelperUiState())
    val uiState: StateFlow<AiHelperUiState> = _uiState.asStateFlow()

    private var transcriptionJob: Job? = null

    private var activeTranscriptionClient: AiRealtimeTranscriptionClient? = null

    private var appContext: Context? = null

    private var contextJob: Job? = null

    private var commandRepository: AiHelperCommandRepository? = null

    private var commandExecutor: AiCommandExecutor? = null

    private var commandJob: Job? = null
    private var contextSnapshotJob: Job? = null
    private var startupContextPrewarmJob: Job? = null

    private var lastStartupContextPrewarmStartedAtMillis: Long = 0L

    private var executionJob: Job? = null

    private var quickExecuteJob: Job? = null

    private var quickCommandJob: Job? = null

    private var quickTimingLog: AiHelperQuickTimingLog? = null

    private var quickCreateAfterFinal: Boolean = false

    private var quickFirstAudioLevelLogged: Boolean = false

    private var quickFirstPartialLogged: Boolean = false

    private fun localizedContextForUi(): Context? {
        val context = appContext ?: return null
        val storedLanguageMode = context
            .getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_APP_LANGUAGE_MODE, "system")
        return AppLanguage.localizedContext(context, storedLanguageMode)
    }

    private fun uiString(resId: Int, vararg args: Any?): String {
        // This falls back to the unlocalized context. It returns an empty string when no context
        // has arrived yet.
        val context = localizedContextForUi() ?: appContext ?: return ""
        return if (args.isEmpty()) context.getString(resId) else context.getString(resId, *args)
    }

    private fun isRussianUi(): Boolean {
        // With no context, the device's default locale decides.
        val context = appContext ?: return Locale.getDefault().language == "ru"
        val storedLanguageMode = context
            .getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_APP_LANGUAGE_MODE, "system")
        return AppLanguage.resolveLanguageCode(context, storedLanguageMode) == "ru"
    }

    private fun uiText(ru: String, en: String): String = if (isRussianUi()) ru else en

    fun onAppContextAvailable(context: Context) {
        val applicationContext = context.applicationContext
        // Only the application context is kept, never the caller's context.
        appContext = applicationContext
        // The repository and executor are created once and reused when the context arrives again.
        if (commandRepository == null) {
            commandRepository = AiHelperCommandRepository(applicationContext)
        }
        if (commandExecutor == null) {
            commandExecutor = AiCommandExecutor(applicationContext)
        }

        val currentState = _uiState.value
        val uiContext = localizedContextForUi() ?: applicationContext
        // The default texts are rewritten only when nothing is on screen. A context arriving
        // again, for example after a language change, refreshes them without erasing output from a
        // session.
        val shouldResetDefaultText = currentState.status == AiHelperStatus.Idle &&
            currentState.partialText.isNullOrBlank() &&
            currentState.finalText.isNullOrBlank() &&
            currentState.contextualText.isNullOrBlank() &&
            currentState.commandText.isNullOrBlank() &&
            currentState.executionResultMessage.isNullOrBlank()
        // The activation status is read again on every call, so a key saved in the meantime shows
        // up.
        val activationStatus = OpenAiRAndDKeyProvider.describeActivationStatus(uiContext)
        _uiState.value = currentState.copy(
            statusMessage = if (shouldResetDefaultText) {
                uiString(R.string.ai_helper_vm_default_status)
            } else {
                currentState.statusMessage
            },
            commandStatusMessage = if (shouldResetDefaultText) {
                uiString(R.string.ai_helper_vm_default_command_status)
            } else {
                currentState.commandStatusMessage
            },
            apiKeyStatus = activationStatus
        )
    }

    fun requestStartupContextPrewarm() {
        val context = appContext ?: return
        val repository = commandRepository ?: return
        val apiKey = OpenAiRAndDKeyProvider.getApiKey(context)
        // Without a saved key there is nothing to prewarm.
        if (apiKey.isNullOrBlank()) return

        // Nothing happens if a snapshot is already ready or is being prepared, or if a prewarm job
        // is still waiting or running.
        if (repository.isContextSnapshotReady() || repository.isContextSnapshotPreparing()) return
        if (startupContextPrewarmJob?.isActive == true) return
        // The cooldown is 2 * 60_000 = 120000 ms. The initial stamp of 0 lets the first request
        // through, because the current time is far beyond 120000 ms.
        if (System.currentTimeMillis() - lastStartupContextPrewarmStartedAtMillis < STARTUP_PREWARM_COOLDOWN_MS) return

        // The checks are repeated after the delay because during those 3 seconds the context, key,
        // snapshot or session state may have changed. Returning here does not stamp the cooldown.
        startupContextPrewarmJob = viewModelScope.launch {
            delay(STARTUP_PREWARM_DELAY_MS)
            val currentContext = appContext ?: return@launch
            val currentRepository = commandRepository ?: return@launch
            val currentApiKey = OpenAiRAndDKeyProvider.getApiKey(currentContext)
            if (currentApiKey.isNullOrBlank()) return@launch
            if (currentRepository.isContextSnapshotReady() || currentRepository.isContextSnapshotPreparing()) return@launch
            // A prewarm does not start while recording or quick work is in progress.
            if (_uiState.value.isSessionActive || _uiState.value.isQuickBusy) return@launch

            // The cooldown is stamped only when a prewarm really starts. A run that is skipped
            // after the delay leaves the next request free to try again.
            lastStartupContextPrewarmStartedAtMillis = System.currentTimeMillis()
            prepareNextAiContextSnapshot("home_startup_prewarm")
        }
    }

    fun startRecording() {
        val currentState = _uiState.value
        // A second start while a session is active does nothing.
        if (currentState.isSessionActive) return

        markQuickTiming("start_recording_entered")
        val context = appContext
        if (context == null) {
            _uiState.value = currentState.copy(
                status = AiHelperStatus.Error,
                statusMessage = uiString(R.string.ai_helper_vm_openai_direct_not_ready),
                errorMessage = uiString(R.string.ai_helper_vm_no_app_context_key)
            )
            return
        }

        val apiKey = OpenAiRAndDKeyProvider.getApiKey(context)
        if (apiKey.isNullOrBlank()) {
            _uiState.value = currentState.copy(
                status = AiHelperStatus.Error,
                statusMessage = uiString(R.string.ai_helper_vm_ai_not_activated),
                errorMessage = uiString(R.string.ai_helper_vm_open_ai_helper_save_key),
                apiKeyStatus = OpenAiRAndDKeyProvider.describeActivationStatus(localizedContextForUi() ?: context)
            )
            return
        }

        // Earlier work is cancelled before the new client is created, so two transcription flows
        // never write to the state together.
        contextJob?.cancel()
        commandJob?.cancel()
        transcriptionJob?.cancel()
        markQuickTiming("realtime_client_create_start")
        val client = OpenAiDirectRealtimeTranscriptionClient(context)
        markQuickTiming("realtime_client_created")
        activeTranscriptionClient = client
        // The leading status, eight text fields and flag are reset positionally.
        _uiState.value = currentState.copy(
            AiHelperStatus.Connecting,
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            false,
            commandStatusMessage = uiString(R.string.ai_helper_vm_default_command_status),
            canSaveCommands = false,
            executedCommands = emptyList(),
            executionMeta = "",
            statusMessage = uiString(R.string.ai_helper_vm_connecting_realtime),
            errorMessage = null,
            apiKeyStatus = OpenAiRAndDKeyProvider.describeActivationStatus(localizedContextForUi() ?: context),
            inputLevel = 0f,
            smoothedInputLevel = 0f,
            lastAudioLevelUpdatedAtMillis = 0L
        )

        transcriptionJob = viewModelScope.launch {
            markQuickTiming("realtime_flow_collect_start")
            client.startTranscription()
                .catch { throwable ->
                    _uiState.value = _uiState.value.copy(
                        status = AiHelperStatus.Error,
                        statusMessage = uiString(R.string.ai_helper_vm_recording_error),
                        errorMessage = throwable.message ?: uiString(R.string.ai_helper_vm_unknown_error)
                    )
                }
                .onCompletion {
                    // This is an identity check. If a later startRecording has installed a newer
                    // client, this older flow's completion must not clear it.
                    if (activeTranscriptionClient === client) activeTranscriptionClient = null
                }
                .collect { event ->
                    val state = _uiState.value
                    // Each event starts from the latest state, so fields from earlier events carry
                    // over unless they are overwritten.
                    _uiState.value = when (event) {
                        is AiHelperTranscriptionEvent.Ready -> state.copy(
                            status = AiHelperStatus.Ready,
                            statusMessage = uiString(R.string.ai_helper_vm_realtime_ready),
                            errorMessage = null,
                            apiKeyStatus = OpenAiRAndDKeyProvider.describeActivationStatus(appContext ?: context)
                        )
                        is AiHelperTranscriptionEvent.Listening -> state.copy(
                            status = AiHelperStatus.Listening,
                            statusMessage = uiString(R.string.ai_helper_vm_listening),
                            errorMessage = null,
                            apiKeyStatus = OpenAiRAndDKeyProvider.describeActivationStatus(appContext ?: context)
                        )
                        is AiHelperTranscriptionEvent.Speaking -> state.copy(
                            status = AiHelperStatus.Speaking,
                            statusMessage = uiString(R.string.ai_helper_vm_voice_detected),
                            errorMessage = null,
                            apiKeyStatus = OpenAiRAndDKeyProvider.describeActivationStatus(appContext ?: context)
                        )
                        is AiHelperTranscriptionEvent.PartialTranscript -> {
                            // The first partial is logged only once, for as long as
                            // quickFirstPartialLogged stays true.
                            if (quickCreateAfterFinal && !quickFirstPartialLogged) {
                                quickFirstPartialLogged = true
                                markQuickTiming("realtime_first_partial")
                            }
                            state.copy(
                                partialText = event.text,
                                statusMessage = uiString(R.string.ai_helper_vm_recognizing_live),
                                errorMessage = null,
                                apiKeyStatus = OpenAiRAndDKeyProvider.describeActivationStatus(appContext ?: context)
                            )
                        }
                        is AiHelperTranscriptionEvent.CommittedTranscript -> {
                            if (quickCreateAfterFinal) {
                                markQuickTiming("realtime_final")
                            }
                            state.copy(
                                status = AiHelperStatus.Final,
                                finalText = event.text,
                                partialText = "",
                                errorMessage = null,
                                apiKeyStatus = OpenAiRAndDKeyProvider.describeActivationStatus(appContext ?: context)
                            )
                        }
                        is AiHelperTranscriptionEvent.Error -> {
                            // The client is dropped on error, so stopAndDelete will not call
                            // stopTranscription on it.
                            activeTranscriptionClient = null
                            if (quickCreateAfterFinal) {
                                // The quick-create flag is cleared so no timings are logged for a
                                // session that has failed.
                                quickCreateAfterFinal = false
                                markQuickTiming("realtime_error:${event.message}")
                            }
                            state.copy(
                                status = AiHelperStatus.Error,
                                statusMessage = event.message,
                                errorMessage = event.message
                            )
                        }
                        AiHelperTranscriptionEvent.Stopped -> {
                            state.copy(
                                status = AiHelperStatus.Stopped,
                                statusMessage = uiString(R.string.ai_helper_vm_recording_stopped),
                                errorMessage = null,
                                apiKeyStatus = OpenAiRAndDKeyProvider.describeActivationStatus(appContext ?: context)
                            )
                        }
                        is AiHelperTranscriptionEvent.AudioLevel -> state.copy(
                            status = if (state.status == AiHelperStatus.Connecting) {
                                AiHelperStatus.Connecting
                            } else {
                                AiHelperStatus.Listening
                            },
                            inputLevel = event.level,
                            smoothedInputLevel = event.level,
                            lastAudioLevelUpdatedAtMillis = System.currentTimeMillis(),
                            errorMessage = null,
                            apiKeyStatus = OpenAiRAndDKeyProvider.describeActivationStatus(appContext ?: context)
                        ).also {
                            if (quickCreateAfterFinal && !quickFirstAudioLevelLogged) {
                                quickFirstAudioLevelLogged = true
                                markQuickTiming("realtime_first_audio_level")
                            }
                        }
                        is AiHelperTranscriptionEvent.Log -> _uiState.value
                    }
                }
        }
    }

    /**
     * Every job is cancelled, the client is stopped, and the state is replaced by a fresh default.
     * All transcripts and command results are discarded, and only the key status is kept.
     */
    fun stopAndDelete() {
        viewModelScope.launch {
            // The key status is read before anything is torn down, so it can be carried into the
            // new state.
            val activationStatus = refreshApiKeyStatus(_uiState.value.apiKeyStatus)
            transcriptionJob?.cancel()
            transcriptionJob = null
            contextJob?.cancel()
            contextJob = null
            commandJob?.cancel()
            commandJob = null
            executionJob?.cancel()
            executionJob = null
            quickCommandJob?.cancel()
            quickCommandJob = null
            quickExecuteJob?.cancel()
            quickExecuteJob = null
            contextSnapshotJob?.cancel()
            contextSnapshotJob = null
            startupContextPrewarmJob?.cancel()
            startupContextPrewarmJob = null
            // The flag is cleared so a transcript that arrives late does not trigger quick
            // timings.
            quickCreateAfterFinal = false
            activeTranscriptionClient?.stopTranscription()
            activeTranscriptionClient = null
            _uiState.value = AiHelperUiState(
                statusMessage = uiString(R.string.ai_helper_vm_recording_stopped_deleted),
                apiKeyStatus = activationStatus
            )
        }
    }

    companion object {
        private const val KEY_APP_LANGUAGE_MODE = "app_language_mode"
        private const val SETTINGS_PREFS_NAME = "fittrainer_settings"
        private const val STARTUP_PREWARM_DELAY_MS = 3_000L
        private const val STARTUP_PREWARM_COOLDOWN_MS = 2 * 60_000L
    }
}
