/*
 * Drives the AI helper screen and its quick-helper dialog. It records speech through a realtime
 * transcription client and keeps the transcript and every derived command in one StateFlow of
 * AiHelperUiState. AiHelperCommandRepository and AiCommandExecutor turn that text into commands
 * and run them. The full screen takes recognized text through continueInContext, createCommand and
 * executeCommand. The quick flow goes startQuickRecording, stopQuickRecordingAndCreateCommand,
 * then the FinalText event builds a draft that executeQuickCommand runs; an add_task draft becomes
 * a prefilled task page instead of being saved. Each async step has its own Job field, so
 * restarting a step cancels its earlier run, and onAppContextAvailable must come first or command
 * actions report an error or return early.
 */
package com.vallarix.fittrainer.ui.ai

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.ai.command.AiCommandDraftResult
import com.vallarix.fittrainer.ai.command.AiCommandExecutor
import com.vallarix.fittrainer.ai.command.AiHelperCommandRepository
import com.vallarix.fittrainer.ai.command.AiPreparedCommandDraft
import com.vallarix.fittrainer.ai.command.continueInContext
import com.vallarix.fittrainer.ai.command.createCommand
import com.vallarix.fittrainer.ai.command.createCommandFromRawTextWithTiming
import com.vallarix.fittrainer.ai.transcription.AiRealtimeTranscriptionClient
import com.vallarix.fittrainer.ai.transcription.AiTranscriptionEvent
import com.vallarix.fittrainer.ai.transcription.OpenAiDirectRealtimeTranscriptionClient
import com.vallarix.fittrainer.ai.transcription.OpenAiRAndDKeyProvider
import com.vallarix.fittrainer.i18n.AppLanguage
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * One instance serves both the full helper screen and the quick-helper dialog, so quick fields and
 * full-screen fields live side by side in the same state object. Several methods clear the fields
 * of one flow without touching the other.
 */
class AiHelperViewModel : ViewModel() {

    /**
     * Single source of truth for the UI. Every method replaces the value with a copy instead of
     * mutating it. Many methods read _uiState.value again after an earlier assignment, so a later
     * copy builds on the fields the earlier one just wrote.
     */
    internal val _uiState = MutableStateFlow(AiHelperUiState())
    val uiState: StateFlow<AiHelperUiState> = _uiState.asStateFlow()

    /**
     * Coroutine collecting the realtime transcription flow. startRecording cancels it before
     * starting a new one, and stopAndDelete and onCleared cancel it too.
     */
    internal var transcriptionJob: Job? = null

    /**
     * Client of the current recording session, set in startRecording and cleared only by
     * stopAndDelete. stopAndSend uses its presence to choose between asking for a final transcript
     * and finishing with the text already shown.
     */
    internal var activeTranscriptionClient: AiRealtimeTranscriptionClient? = null

    /**
     * Holds the application context, never an Activity, so keeping it in a ViewModel does not keep
     * a screen alive. Null until onAppContextAvailable runs.
     */
    private var appContext: Context? = null

    /**
     * Coroutine for continueInContext. A new recording, a text edit, or another continueInContext
     * call cancels it.
     */
    private var contextJob: Job? = null

    /**
     * Created once in onAppContextAvailable and reused afterwards. A null value means the context
     * has not arrived yet, and methods that need it report an error.
     */
    private var commandRepository: AiHelperCommandRepository? = null

    /**
     * Runs and previews commands; like the repository, it is created once when the app context
     * first arrives.
     */
    private var commandExecutor: AiCommandExecutor? = null

    /**
     * Coroutine for the full-screen createCommand; it clears itself when done so a finished run is
     * not cancelled by mistake.
     */
    private var commandJob: Job? = null
    /**
     * Shared by the startup prewarm and the after-execution context refresh, so starting either
     * one cancels a refresh already in flight.
     */
    internal var contextSnapshotJob: Job? = null
    /**
     * Delayed startup prewarm; requestStartupContextPrewarm will not start a second one while this
     * is active.
     */
    private var startupContextPrewarmJob: Job? = null

    /**
     * Wall-clock time, in milliseconds, when a prewarm last actually began preparing the snapshot.
     * It drives the cooldown check, and 0 means no prewarm has started yet.
     */
    private var lastStartupContextPrewarmStartedAtMillis: Long = 0L

    /**
     * Coroutine for the full-screen executeCommand run.
     */
    private var executionJob: Job? = null

    /**
     * Coroutine for executeQuickCommand. It clears itself on normal completion.
     */
    private var quickExecuteJob: Job? = null

    /**
     * Coroutine that turns a final quick transcript into a command draft.
     */
    private var quickCommandJob: Job? = null

    /**
     * Timing log for one quick-helper run. It stays null until the first quick run, so every
     * markQuickTiming call before then does nothing, and a full-screen recording after a quick run
     * writes into that quick run's log.
     */
    private var quickTimingLog: AiHelperQuickTimingLog? = null

    /**
     * Set only by stopQuickRecordingAndCreateCommand. When the next FinalText event arrives, this
     * flag decides whether a quick command is created from it. It is read and cleared in that
     * handler.
     */
    private var quickCreateAfterFinal: Boolean = false

    /**
     * Makes only the first non-empty audio frame of a quick run get a timing mark;
     * resetQuickTimingLog clears it.
     */
    private var quickFirstAudioLevelLogged: Boolean = false

    /**
     * Same once-per-run guard as above, for the first partial transcript.
     */
    private var quickFirstPartialLogged: Boolean = false

    /**
     * Reads the stored language mode from the app settings, with "system" as the default, and asks
     * AppLanguage for a context localized to it. Returns null until the app context is known.
     */
    private fun localizedContextForUi(): Context? {
        val context = appContext ?: return null
        val storedLanguageMode = context
            .getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_APP_LANGUAGE_MODE, "system")
        return AppLanguage.localizedContext(context, storedLanguageMode)
    }

    /**
     * Resolves a string resource in the chosen UI language and falls back to the plain app
     * context. It returns an empty string before onAppContextAvailable, so messages built that
     * early show as blank. Format arguments are applied only when some are passed.
     */
    internal fun uiString(resId: Int, vararg args: Any?): String {
        val context = localizedContextForUi() ?: appContext ?: return ""
        return if (args.isEmpty()) context.getString(resId) else context.getString(resId, *args)
    }

    /**
     * Without an app context it falls back to the device locale. Otherwise the stored language
     * mode is resolved to a language code and compared with "ru".
     */
    private fun isRussianUi(): Boolean {
        val context = appContext ?: return Locale.getDefault().language == "ru"
        val storedLanguageMode = context
            .getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_APP_LANGUAGE_MODE, "system")
        return AppLanguage.resolveLanguageCode(context, storedLanguageMode) == "ru"
    }

    /**
     * Picks between two inline strings, used for debug text that has no string resource.
     */
    internal fun uiText(ru: String, en: String): String = if (isRussianUi()) ru else en

    /**
     * Call this before any recording or command action. Repository and executor are created only
     * the first time, so calling it again, for example after a configuration change, keeps them
     * and only refreshes the context reference.
     */
    fun onAppContextAvailable(context: Context) {
        val applicationContext = context.applicationContext
        appContext = applicationContext
        if (commandRepository == null) {
            commandRepository = AiHelperCommandRepository(applicationContext)
        }
        if (commandExecutor == null) {
            commandExecutor = AiCommandExecutor(applicationContext)
        }

        // The default status texts are written only when the state is idle and every text field is
        // blank. This way, calling this again mid-session keeps the current messages instead of
        // overwriting them.
        val currentState = _uiState.value
        val uiContext = localizedContextForUi() ?: applicationContext
        val shouldResetDefaultText = currentState.status == AiHelperStatus.Idle &&
            currentState.partialText.isNullOrBlank() &&
            currentState.finalText.isNullOrBlank() &&
            currentState.contextualText.isNullOrBlank() &&
            currentState.commandText.isNullOrBlank() &&
            currentState.executionResultMessage.isNullOrBlank()
        // The API-key activation description is refreshed on every call, whatever
        // shouldResetDefaultText decided.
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

    /**
     * Schedules a background context snapshot so the first command does not have to build it. It
     * does nothing without a context, a repository or a saved API key, or when a snapshot is
     * ready, being prepared, or a prewarm is pending.
     */
    fun requestStartupContextPrewarm() {
        val context = appContext ?: return
        val repository = commandRepository ?: return
        val apiKey = OpenAiRAndDKeyProvider.getApiKey(context)
        if (apiKey.isNullOrBlank()) return

        if (repository.isContextSnapshotReady() || repository.isContextSnapshotPreparing()) return
        if (startupContextPrewarmJob?.isActive == true) return
        // Cooldown: with STARTUP_PREWARM_COOLDOWN_MS at 120,000 ms, a call 90,000 ms after the
        // last actual start returns here, while one at 121,000 ms goes on.
        if (System.currentTimeMillis() - lastStartupContextPrewarmStartedAtMillis < STARTUP_PREWARM_COOLDOWN_MS) return

        startupContextPrewarmJob = viewModelScope.launch {
            // After the delay everything is checked again, because the key, the snapshot or a
            // recording may have changed while this coroutine waited.
            delay(STARTUP_PREWARM_DELAY_MS)
            val currentContext = appContext ?: return@launch
            val currentRepository = commandRepository ?: return@launch
            val currentApiKey = OpenAiRAndDKeyProvider.getApiKey(currentContext)
            if (currentApiKey.isNullOrBlank()) return@launch
            if (currentRepository.isContextSnapshotReady() || currentRepository.isContextSnapshotPreparing()) return@launch
            // A recording or a busy quick command takes priority, so the prewarm is skipped rather
            // than competing with it.
            if (_uiState.value.isSessionActive || _uiState.value.isQuickBusy) return@launch

            // The timestamp is set only here, when preparation really starts, so prewarms that
            // were skipped after the delay do not start the cooldown.
            lastStartupContextPrewarmStartedAtMillis = System.currentTimeMillis()
            prepareNextAiContextSnapshot("home_startup_prewarm")
        }
    }

    /**
     * Opens a new realtime transcription session. It resets the session's text and command fields
     * to Connecting and then collects the client's events in transcriptionJob.
     */
    fun startRecording() {
        val currentState = _uiState.value
        // A running session is never replaced. Callers must stop it first through stopAndDelete or
        // stopAndSend.
        if (currentState.isSessionActive) return

        // This mark lands in a quick log only when startQuickRecording has just reset it; on the
        // full screen it is dropped.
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

        // Pending context and command work belongs to the previous transcript, so it is cancelled.
        // Execution jobs are left running.
        contextJob?.cancel()
        commandJob?.cancel()
        transcriptionJob?.cancel()
        markQuickTiming("realtime_client_create_start")
        // A fresh client is built for every session and stored before the state changes, so
        // stopAndSend can find it as soon as recording starts.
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
            audioRms = 0f,
            audioPeak = 0f,
            capturedBytes = 0L
        )

        // Flow errors and completion go to handleRealtimeFlowError and
        // handleRealtimeFlowCompletion, and each event is handled by RealtimeFlowCollector, which
        // is given this ViewModel.
        transcriptionJob = viewModelScope.launch {
            markQuickTiming("realtime_flow_collect_start")
            client.startTranscription()
                .catch { throwable -> handleRealtimeFlowError(this, throwable) }
                .onCompletion { error -> handleRealtimeFlowCompletion(this, error) }
                .collect(RealtimeFlowCollector(this@AiHelperViewModel))
        }
    }

    /**
     * Discards the session and all derived work. Every job is cancelled, the client is stopped,
     * and the whole state, quick fields included, is replaced by a fresh AiHelperUiState.
     */
    fun stopAndDelete() {
        viewModelScope.launch {
            // The key status is refreshed first so the new state still shows whether AI is
            // activated.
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
            quickCreateAfterFinal = false
            // The client is stopped before the state reset, inside the same coroutine, so no later
            // event from it follows the reset.
            activeTranscriptionClient?.stopTranscription()
            activeTranscriptionClient = null
            // Building a new AiHelperUiState instead of a copy drops all text, commands, pending
            // task drafts and debug logs.
            _uiState.value = AiHelperUiState(
                statusMessage = uiString(R.string.ai_helper_vm_recording_stopped_deleted),
                apiKeyStatus = activationStatus
            )
        }
    }

    /**
     * Ends recording and asks for the final transcript; the text itself arrives later as a
     * FinalText event in handleTranscriptionEvent.
     */
    fun stopAndSend() {
        viewModelScope.launch {
            markQuickTiming("stop_and_send_entered")
            val transcriptionClient = activeTranscriptionClient
            if (transcriptionClient == null) {
                // No live transcription session: finish with the text already shown.
                val transcript = _uiState.value.visibleRecognizedText
                // A blank transcript still completes the state, only with the "nothing to send"
                // message instead of the ready one.
                val hasTranscript = transcript.isNotBlank()
                _uiState.value = _uiState.value.copy(
                    status = AiHelperStatus.Completed,
                    partialText = "",
                    finalText = transcript,
                    sentText = transcript,
                    statusMessage = if (hasTranscript) {
                        uiString(R.string.ai_helper_vm_command_ready_context)
                    } else {
                        uiString(R.string.ai_helper_vm_command_empty_nothing_to_send)
                    },
                )
                return@launch
            }

            // WaitingForFinal makes the transcription event handlers keep this status until the
            // final text arrives.
            _uiState.value = _uiState.value.copy(
                status = AiHelperStatus.WaitingForFinal,
                statusMessage = uiString(R.string.ai_helper_vm_recording_stopped_sending),
                errorMessage = null,
            )
            markQuickTiming("audio_commit_sent", "finishTranscription() вызван; ждём final transcript.")
            // The client stays in activeTranscriptionClient after this call; only stopAndDelete
            // clears it.
            transcriptionClient.finishTranscription()
        }
    }

    /**
     * Starts the quick-helper: it clears every quick field, starts a new timing log and then opens
     * a normal recording session. It is refused while a session is active or a quick command is
     * busy.
     */
    fun startQuickRecording() {
        if (_uiState.value.isSessionActive || _uiState.value.isQuickBusy) return

        // The timing log is reset before startRecording so that its own timing marks fall into
        // this run's log.
        resetQuickTimingLog(
            stage = "quick_helper_pressed",
            detail = "Запуск quick-helper с главной страницы.",
        )
        // The flag stays false during recording; stopQuickRecordingAndCreateCommand sets it just
        // before stopping.
        quickCreateAfterFinal = false
        quickCommandJob?.cancel()
        quickCommandJob = null
        quickExecuteJob?.cancel()
        quickExecuteJob = null

        // Clears any pending task draft so a draft left by the previous quick run cannot open the
        // task page again.
        _uiState.value = _uiState.value.copy(
            isQuickCommandProcessing = false,
            quickCommandText = "",
            quickRecognizedText = "",
            quickCommandTextEdited = false,
            quickCommandExecuted = false,
            quickStatusMessage = uiString(R.string.ai_helper_vm_quick_prepare_mic),
            quickErrorMessage = null,
            quickExecutionResultMessage = "",
            isQuickRecording = false,
            isQuickTranscribing = false,
            showQuickResult = false,
            quickExecutionSummary = "",
            pendingTaskDraft = null,
        )
        // The same realtime session as the full screen is used; only the quick flags and messages
        // differ.
        startRecording()
    }

    /**
     * Second press of the quick-helper: it flags that the coming final transcript should become a
     * command, then stops recording like stopAndSend. It does nothing when no session is active.
     */
    fun stopQuickRecordingAndCreateCommand() {
        val state = _uiState.value
        if (!state.isSessionActive) return

        markQuickTiming("quick_stop_pressed", "Пользователь второй раз нажал AI Helper.")
        // Set before stopAndSend, because the FinalText handler reads this flag when the final
        // transcript arrives.
        quickCreateAfterFinal = true
        _uiState.value = _uiState.value.copy(
            isQuickCommandProcessing = false,
            quickStatusMessage = uiString(R.string.ai_helper_vm_quick_stopping_waiting_final),
            quickErrorMessage = null,
            isQuickRecording = false,
            isQuickTranscribing = false,
            showQuickResult = false,
            quickExecutionSummary = "",
        )
        stopAndSend()
    }

    /**
     * Manual edit of the quick command text. Marking it edited makes executeQuickCommand send the
     * text to the AI again instead of reusing the stored JSON. It is refused while the command is
     * being created or executed.
     */
    fun onQuickCommandTextChanged(text: String) {
        val state = _uiState.value
        // Edits are ignored while a quick command is executing or being created, so the result is
        // never written over text the user is typing.
        if (state.isQuickExecuting || state.isQuickCommandProcessing) return
        _uiState.value = state.copy(
            quickCommandText = text,
            quickCommandTextEdited = true,
            quickCommandExecuted = false,
            quickStatusMessage = if (text.isBlank()) {
                uiString(R.string.ai_helper_vm_quick_command_cleared)
            } else {
                uiString(R.string.ai_helper_vm_quick_command_editable)
            },
            quickErrorMessage = null,
            quickExecutionResultMessage = "",
            showQuickResult = false,
            quickExecutionSummary = "",
        )
    }

    /**
     * The task draft stays in the state until this is called. Whoever opens the task page from it
     * should call this so the draft is not opened a second time.
     */
    fun consumePendingTaskDraft() {
        if (_uiState.value.pendingTaskDraft != null) {
            _uiState.value = _uiState.value.copy(pendingTaskDraft = null)
        }
    }

    /**
     * Hides the quick dialog and cancels its jobs. It is refused while a quick command is busy, so
     * a running execution cannot be hidden mid-way.
     */
    fun dismissQuickCommandDialog() {
        if (_uiState.value.isQuickBusy) return
        quickCommandJob?.cancel()
        quickCommandJob = null
        quickExecuteJob?.cancel()
        quickExecuteJob = null
        _uiState.value = _uiState.value.copy(
            quickCommandDialogVisible = false,
            isQuickCommandProcessing = false,
            quickCommandText = "",
            quickRecognizedText = "",
            quickCommandTextEdited = false,
            quickCommandExecuted = false,
            quickStatusMessage = uiString(R.string.ai_helper_vm_quick_command_dismissed),
            quickErrorMessage = null,
            quickExecutionResultMessage = "",
            isQuickRecording = false,
            isQuickTranscribing = false,
            showQuickResult = false,
            quickExecutionSummary = "",
        )
    }

    /**
     * Clears the quick dialog fields and starts a new quick recording. It is allowed only when no
     * session is running and no quick command is busy.
     */
    fun repeatQuickCommandFromDialog() {
        val state = _uiState.value
        if (state.isQuickBusy || state.isSessionActive) return
        quickCommandJob?.cancel()
        quickCommandJob = null
        quickExecuteJob?.cancel()
        quickExecuteJob = null
        _uiState.value = state.copy(
            isQuickCommandProcessing = false,
            quickCommandText = "",
            quickRecognizedText = "",
            quickCommandTextEdited = false,
            quickCommandExecuted = false,
            quickStatusMessage = uiString(R.string.ai_helper_vm_quick_repeat_command),
            quickErrorMessage = null,
            quickExecutionResultMessage = "",
            isQuickRecording = false,
            isQuickTranscribing = false,
            showQuickResult = false,
            quickExecutionSummary = "",
        )
        // startQuickRecording clears the same quick fields again and resets the timing log.
        startQuickRecording()
    }

    /**
     * Выполнение AI-команды из быстрого диалога AI-помощника по кнопке «Выполнить».
     *
     * - если текст запроса был отредактирован вручную или JSON команды пуст, команду сначала создаём заново;
     * - команда add_task не сохраняется, а открывает страницу новой задачи с заполненным черновиком;
     * - остальные команды выполняются сразу.
     */
    fun executeQuickCommand() {
        // Snapshot of the state when the button was pressed; the coroutine below reads the state
        // again for the edited flag and stored JSON.
        val state = _uiState.value

        // Blank text or work already in progress makes the press a no-op.
        if (state.quickCommandText.isBlank() || state.isQuickBusy) return

        // A missing repository or executor means onAppContextAvailable has not run; the dialog
        // then shows a hint instead of executing.
        val repository = commandRepository ?: run {
            _uiState.value = state.copy(
                quickStatusMessage = uiString(R.string.ai_helper_vm_return_home_try_again),
                quickErrorMessage = uiString(R.string.ai_helper_vm_ai_commands_no_context)
            )
            return
        }

        val executor = commandExecutor ?: run {
            _uiState.value = state.copy(
                quickStatusMessage = uiString(R.string.ai_helper_vm_return_home_try_again),
                quickErrorMessage = uiString(R.string.ai_helper_vm_command_no_context)
            )
            return
        }

        // A previous quick execution is cancelled, so only the newest press writes its result.
        quickExecuteJob?.cancel()

        markQuickTiming("quick_execute_pressed", "Пользователь нажал «Выполнить».")
        // The debug log is cleared here; parts added by appendQuickDebugSection afterwards attach
        // only once this run writes a new log.
        _uiState.value = state.copy(
            quickErrorMessage = null,
            errorMessage = null,
            quickDebugLog = "",
            quickCommandExecuted = false,
            quickStatusMessage = uiString(R.string.ai_helper_vm_checking_edited_running),
            quickExecutionResultMessage = "",
            isQuickExecuting = true
        )

        // The job clears itself at the end of the block; if it is cancelled, the rethrown
        // CancellationException skips that line.
        quickExecuteJob = viewModelScope.launch {
            // runCatching also catches CancellationException, so each onFailure in this file
            // rethrows it first; otherwise a cancelled job would be reported as a failed command.
            runCatching {
                val currentState = _uiState.value
                // The stored JSON is reused only when the text was not edited and the JSON is not
                // empty. Otherwise the current text goes back to the AI through
                // createCommandFromRawTextWithTiming, whose timing is added to the quick log.
                val resultDraft = if (!currentState.quickCommandTextEdited && currentState.quickCommandJson.isNotBlank()) {
                    markQuickTiming("execute_parse_existing_json_start")
                    repository.parseExistingCommandDraft(currentState.quickCommandJson).also { parsedDraft ->
                        markQuickTiming(
                            stage = "execute_parse_existing_json_end",
                            detail = "action=${parsedDraft.action}; canExecute=${parsedDraft.canExecute}"
                        )
                    }
                } else {
                    markQuickTiming(
                        stage = "execute_recreate_command_start",
                        detail = "Команда редактировалась, повторно обращаемся к AI."
                    )
                    val recreateResult = repository.createCommandFromRawTextWithTiming(currentState.quickCommandText)
                    addQuickTimingSection(
                        title = "Repository timing while executing edited command:",
                        body = recreateResult.timingLog
                    )
                    markQuickTiming(
                        stage = "execute_recreate_command_end",
                        detail = "action=${recreateResult.draft.action}; canExecute=${recreateResult.draft.canExecute}"
                    )
                    recreateResult.draft
                }

                markQuickTiming("execute_preview_start")
                // Both paths pass through the executor preview, and its action and rawJson, not
                // the repository draft's, decide what happens next.
                val previewDraft = executor.prepareCommandDraftForPreview(resultDraft.rawJson)
                markQuickTiming(
                    stage = "execute_preview_end",
                    detail = "action=${previewDraft.action}; canExecute=${previewDraft.canExecute}"
                )

                // add_task is never executed here; the result carries a parsed task draft and
                // reports success, and nothing is saved.
                if (previewDraft.action == "add_task") {
                    markQuickTiming(
                        stage = "task_draft_open",
                        detail = "Открываем стандартную страницу новой задачи без автосохранения."
                    )
                    val timingLog = buildQuickTimingLogSnapshot()
                    // Returning early skips the execute call and the context refresh below.
                    return@runCatching AiCommandExecutionResultForQuick(
                        success = true,
                        message = uiString(R.string.ai_helper_vm_task_page_opened_filled),
                        displayText = previewDraft.toQuickDisplayText(),
                        rawJson = previewDraft.rawJson,
                        debugLog = buildQuickDebugLog(
                            originalCommandText = currentState.quickCommandText,
                            draft = resultDraft.copy(
                                standardizedText = previewDraft.standardizedText,
                                rawJson = previewDraft.rawJson,
                                action = previewDraft.action,
                                canExecute = previewDraft.canExecute,
                                confidence = previewDraft.confidence,
                                missingFields = previewDraft.missingFields
                            ),
                            executionMessage = uiString(R.string.ai_helper_vm_task_page_opened_not_saved),
                            executorDebugLog = previewDraft.debugLog,
                            timingLog = timingLog
                        ),
                        taskDraft = parseTaskDraftFromCommandJson(previewDraft.rawJson)
                    )
                }

                // Non-task commands run through the executor with the preview's JSON.
                markQuickTiming("room_execute_start")
                val executionResult = executor.execute(previewDraft.rawJson)
                markQuickTiming(
                    stage = "room_execute_end",
                    detail = "success=${executionResult.success}; messageChars=${executionResult.message.length}"
                )
                val timingLog = buildQuickTimingLogSnapshot()

                // The debug log merges the preview and execution diagnostics, leaving out blank
                // ones, separated by a blank line.
                AiCommandExecutionResultForQuick(
                    success = executionResult.success,
                    message = executionResult.message,
                    displayText = previewDraft.toQuickDisplayText(),
                    rawJson = previewDraft.rawJson,
                    debugLog = buildQuickDebugLog(
                        originalCommandText = currentState.quickCommandText,
                        draft = resultDraft.copy(
                            standardizedText = previewDraft.standardizedText,
                            rawJson = previewDraft.rawJson,
                            action = previewDraft.action,
                            canExecute = previewDraft.canExecute,
                            confidence = previewDraft.confidence,
                            missingFields = previewDraft.missingFields
                        ),
                        executionMessage = executionResult.message,
                        executorDebugLog = listOf(
                            previewDraft.debugLog,
                            executionResult.debugLog
                        ).filter { it.isNotBlank() }.joinToString("\n\n"),
                        timingLog = timingLog
                    )
                )
            }.onSuccess { quickExecution ->
                val currentState = _uiState.value
                // The dialog closes only when a task draft is returned; otherwise it stays open to
                // show the result. Blank display text keeps the current command text.
                _uiState.value = currentState.copy(
                    quickCommandDialogVisible = if (quickExecution.taskDraft != null) false else currentState.quickCommandDialogVisible,
                    quickCommandText = quickExecution.displayText.ifBlank { _uiState.value.quickCommandText },
                    quickCommandJson = quickExecution.rawJson,
                    quickCommandTextEdited = false,
                    quickErrorMessage = if (quickExecution.success) null else quickExecution.message,
                    quickDebugLog = quickExecution.debugLog,
                    quickCommandExecuted = quickExecution.success,
                    quickStatusMessage = if (quickExecution.success) {
                        // Three status outcomes: success with a task draft, success without one,
                        // and failure.
                        if (quickExecution.taskDraft != null) {
                            uiString(R.string.ai_helper_vm_opening_new_task_page)
                        } else {
                            uiString(R.string.ai_helper_vm_done_preparing_next_context)
                        }
                    } else {
                        uiString(R.string.ai_helper_vm_command_failed_edit_retry)
                    },
                    quickExecutionResultMessage = quickExecution.message,
                    isQuickExecuting = false,
                    pendingTaskDraft = quickExecution.taskDraft
                )
                // The AI context is refreshed only after a command that really changed data;
                // opening a task draft does not trigger it.
                if (quickExecution.success && quickExecution.taskDraft == null) {
                    prepareNextAiContextAfterSuccessfulExecution(
                        reason = "quick_execute_success",
                        executedCommandJson = quickExecution.rawJson,
                        executionMessage = quickExecution.message
                    )
                }
            }.onFailure { error ->
                if (error is CancellationException) throw error
                // The raw error message goes into the timing log, while the state shows the
                // normalized one.
                markQuickTiming("quick_execute_failed", error.message ?: uiString(R.string.ai_helper_vm_unknown_execution_error))
                val message = normalizeErrorMessage(error.message ?: uiString(R.string.ai_helper_vm_unknown_execution_error))
                _uiState.value = _uiState.value.copy(
                    quickStatusMessage = uiString(R.string.ai_helper_vm_execution_error),
                    quickErrorMessage = message,
                    quickDebugLog = buildQuickFailureDebugLog(
                        commandText = _uiState.value.quickCommandText,
                        errorMessage = message,
                        timingLog = buildQuickTimingLogSnapshot()
                    ),
                    quickCommandExecuted = false,
                    quickExecutionResultMessage = message,
                    isQuickExecuting = false
                )
            }

            // Reached only when the job is not cancelled.
            quickExecuteJob = null
        }
    }

    /**
     * Switches the quick state to a task draft built from a prepared command: it closes the dialog
     * and preview, marks the command executed and hands the draft over through pendingTaskDraft.
     */
    private fun openTaskDraftFromAiCommand(
        preparedDraft: AiPreparedCommandDraft,
        sourceMessage: String
    ) {
        val taskDraft = parseTaskDraftFromCommandJson(preparedDraft.rawJson)
        val currentState = _uiState.value
        _uiState.value = currentState.copy(
            quickCommandDialogVisible = false,
            quickCommandText = preparedDraft.toQuickDisplayText(),
            quickCommandJson = preparedDraft.rawJson,
            quickCommandTextEdited = false,
            quickCommandPreviewVisible = false,
            quickErrorMessage = null,
            quickCommandExecuted = true,
            quickStatusMessage = sourceMessage,
            quickExecutionResultMessage = sourceMessage,
            quickTgListening = false,
            isQuickExecuting = false,
            pendingTaskDraft = taskDraft
        )
    }

    /**
     * Builds the task page draft from command JSON. JSON that fails to parse gives an empty
     * AiTaskDraftUiState instead of an error.
     */
    private fun parseTaskDraftFromCommandJson(rawJson: String): AiTaskDraftUiState {
        val root = runCatching { JSONObject(rawJson) }.getOrNull() ?: return AiTaskDraftUiState()
        val fields = root.optJSONObject("fields")
        val compact = root.optJSONObject("compactRaw")

        // For each field the typed "fields" object is read first, then the first non-blank of
        // several key spellings in "compactRaw".
        var title = fields.optFieldValue("taskTitle")
        if (title.isBlank()) {
            title = compact.optStringOrBlank("taskTitle", "task_title", "title", "taskName", "task", "name")
        }
        // Last fallback for the title only: the command's standardizedText with its label removed,
        // e.g. "New task: Call back." becomes "Call back".
        if (title.isBlank()) {
            title = root.optString("standardizedText")
                .removePrefix("Новая задача:")
                .removePrefix("New task:")
                .trim()
                .trimEnd('.')
        }

        var note = fields.optFieldValue("taskNote")
        if (note.isBlank()) {
            note = compact.optStringOrBlank("taskNote", "task_note", "note", "notes", "comment", "message")
        }

        // The due date may be ISO, relative or dotted text; toTaskDisplayDateOrBlank converts it
        // to dd.MM.yyyy when it can.
        var dueDate = fields.optFieldValue("dueDate")
        if (dueDate.isBlank()) {
            dueDate = compact.optStringOrBlank("dueDate", "due_date", "expectedDate", "expected_date", "dueAt", "due_at")
        }

        var clientName = fields.optFieldValue("client")
        if (clientName.isBlank()) {
            clientName = compact.optStringOrBlank("clientQuery", "clientName", "client", "client_name")
        }

        var locationName = fields.optFieldValue("location")
        if (locationName.isBlank()) {
            locationName = compact.optStringOrBlank("locationQuery", "locationName", "location", "location_name")
        }

        // Every text value is trimmed once more here; the due date is formatted for display.
        return AiTaskDraftUiState(
            title = title.trim(),
            notes = note.trim(),
            dueDateText = dueDate.toTaskDisplayDateOrBlank(),
            clientName = clientName.trim(),
            locationName = locationName.trim(),
        )
    }

    /**
     * Called from the FinalText handler when the quick flag was set. It sends the transcript to
     * the repository, previews it with the executor and fills the quick dialog with the draft, a
     * status and a debug log.
     */
    private fun createQuickCommandFromRecognizedText(text: String) {
        markQuickTiming("create_quick_command_entered", "rawChars=${text.length}")
        // The text is trimmed again here, so whitespace-only input takes the empty-text path.
        val cleanText = text.trim()
        // An empty transcript still opens the dialog, with an error message and a failure log, so
        // the user sees why nothing was created.
        if (cleanText.isBlank()) {
            markQuickTiming("create_quick_command_empty_text")
            _uiState.value = _uiState.value.copy(
                quickCommandDialogVisible = true,
                isQuickCommandProcessing = false,
                quickCommandText = "",
                quickCommandJson = "",
                quickStatusMessage = uiString(R.string.ai_helper_vm_openai_empty_text_retry),
                errorMessage = uiString(R.string.ai_helper_vm_recognized_text_empty),
                quickDebugLog = buildQuickFailureDebugLog(
                    commandText = "",
                    errorMessage = uiString(R.string.ai_helper_vm_recognized_text_empty),
                    timingLog = buildQuickTimingLogSnapshot(),
                ),
            )
            return
        }

        // Without a repository the dialog opens with the raw text, which the user can still edit
        // and run.
        val repository = commandRepository
        if (repository == null) {
            _uiState.value = _uiState.value.copy(
                quickCommandDialogVisible = true,
                isQuickCommandProcessing = false,
                quickCommandText = cleanText,
                quickStatusMessage = uiString(R.string.ai_helper_vm_could_not_create_command),
                errorMessage = uiString(R.string.ai_helper_vm_ai_commands_no_context),
                quickDebugLog = buildQuickFailureDebugLog(
                    commandText = cleanText,
                    errorMessage = uiString(R.string.ai_helper_vm_ai_commands_no_context),
                    timingLog = buildQuickTimingLogSnapshot(),
                ),
            )
            return
        }

        // A previous draft creation is cancelled so two drafts never race to fill the dialog.
        quickCommandJob?.cancel()

        markQuickTiming("quick_command_dialog_visible", uiString(R.string.ai_helper_vm_command_dialog_creation_mode))
        // The dialog opens at once in processing mode, and the fields are cleared before the AI
        // call.
        _uiState.value = _uiState.value.copy(
            quickCommandDialogVisible = true,
            isQuickCommandProcessing = true,
            isQuickExecuting = false,
            errorMessage = null,
            quickStatusMessage = uiString(R.string.ai_helper_vm_creating_command_from_text),
            quickCommandJson = "",
            quickCommandText = "",
            quickDebugLog = "",
            shouldOpenTaskCreateFromQuickDraft = false,
            quickExecutionResultMessage = "",
        )

        // The job clears itself at the end of the block, except when it is cancelled.
        quickCommandJob = viewModelScope.launch {
            runCatching {
                markQuickTiming("command_repository_call_start")
                val timedDraft = repository.createCommandFromRawTextWithTiming(cleanText)
                addQuickTimingSection(
                    title = "Repository timing:",
                    body = timedDraft.timingLog,
                )
                markQuickTiming(
                    "command_repository_call_end",
                    "action=${timedDraft.draft.action}; canExecute=${timedDraft.draft.canExecute}",
                )

                markQuickTiming("executor_preview_start")
                // The executor may be missing, in which case preparedForPreview is null and the
                // repository draft is used as is.
                val preparedForPreview = commandExecutor?.prepareCommandDraftForPreview(timedDraft.draft.rawJson)
                markQuickTiming("executor_preview_end", "hasPrepared=${preparedForPreview != null}")
                timedDraft.draft to preparedForPreview
            }.onSuccess { (repositoryDraft, preparedForPreview) ->
                val draft = preparedForPreview?.toDraftResultFallback(repositoryDraft) ?: repositoryDraft
                // An executable add_task with JSON opens the task page right away instead of
                // waiting for the Execute button; quickCommandCanExecute is set to false.
                val shouldAutoRunButNotExecutable =
                    draft.action == "add_task" && draft.canExecute && draft.rawJson.isNotBlank()
                if (shouldAutoRunButNotExecutable) {
                    // The task draft is parsed from the merged draft's JSON, so a blank preview
                    // JSON falls back to the repository JSON.
                    val taskDraft = parseTaskDraftFromCommandJson(draft.rawJson)
                    markQuickTiming("quick_task_draft_ready", uiString(R.string.ai_helper_vm_open_standard_new_task))
                    _uiState.value = _uiState.value.copy(
                        quickCommandDialogVisible = false,
                        isQuickCommandProcessing = false,
                        quickCommandText = draft.toQuickDisplayText(),
                        quickCommandJson = draft.rawJson,
                        isQuickExecuting = false,
                        quickCommandCanExecute = false,
                        pendingTaskDraft = taskDraft,
                        shouldOpenTaskCreateFromQuickDraft = true,
                        quickExecutionResultMessage = uiString(R.string.ai_helper_vm_task_page_opened_filled),
                        quickStatusMessage = uiString(R.string.ai_helper_vm_opening_new_task_page),
                        quickDebugLog = buildQuickCommandDraftDebugLog(
                            originalText = cleanText,
                            draft = draft,
                            executorDiagnostic = "",
                            timingLog = buildQuickTimingLogSnapshot(),
                        ),
                        errorMessage = null,
                    )
                    return@onSuccess
                }

                // True only for target-based actions whose only missing fields are the target
                // training or duty; the executor might resolve those by itself.
                val shouldTryExecutorTargetResolve = draft.canAttemptExecutorTargetResolution()
                // Diagnostics come from the preview's debug log if there is one. Only otherwise,
                // and only for a non-executable draft that may be resolvable, the executor is
                // asked to diagnose it.
                val executorDiagnosis = when {
                    !preparedForPreview?.debugLog.isNullOrBlank() -> preparedForPreview?.debugLog.orEmpty()
                    !draft.canExecute && shouldTryExecutorTargetResolve -> {
                        markQuickTiming("executor_diagnose_start")
                        val diagnosis = commandExecutor?.diagnoseCommand(draft.rawJson).orEmpty()
                        markQuickTiming("executor_diagnose_end", "chars=${diagnosis.length}")
                        diagnosis
                    }
                    else -> ""
                }
                markQuickTiming("quick_command_ready", "action=${draft.action}; canExecute=${draft.canExecute}")
                val finalTimingLog = buildQuickTimingLogSnapshot()
                // The dialog stays open for review, and quickCommandCanExecute enables running the
                // command.
                _uiState.value = _uiState.value.copy(
                    isQuickCommandProcessing = false,
                    quickCommandText = draft.toQuickDisplayText(),
                    quickCommandJson = draft.rawJson,
                    isQuickExecuting = false,
                    quickCommandCanExecute = draft.canExecute,
                    quickStatusMessage = when {
                        // First match wins: executable, then possibly resolvable by the executor,
                        // then needs clarification.
                        draft.canExecute -> uiString(R.string.ai_helper_vm_command_ready_review_run)
                        shouldTryExecutorTargetResolve -> uiString(R.string.ai_helper_vm_target_training_not_exact)
                        else -> uiString(R.string.ai_helper_vm_command_needs_clarification_repeat)
                    },
                    errorMessage = when {
                        // Only the clarification case shows an error. An empty missing-field list
                        // joins to blank, so the generic "incomplete command" text appears in it.
                        draft.canExecute -> null
                        shouldTryExecutorTargetResolve -> null
                        else -> uiString(R.string.ai_helper_vm_missing_fields, draft.missingFields.joinToString().ifBlank { uiString(R.string.ai_helper_vm_incomplete_command) })
                    },
                    quickDebugLog = buildQuickCommandDraftDebugLog(
                        originalText = cleanText,
                        draft = draft,
                        executorDiagnostic = executorDiagnosis,
                        timingLog = finalTimingLog,
                    ),
                )
            }.onFailure { error ->
                if (error is CancellationException) throw error
                markQuickTiming("quick_command_creation_failed", error.message ?: uiString(R.string.ai_helper_vm_unknown_error))
                val finalTimingLog = buildQuickTimingLogSnapshot()
                // On failure the recognized text stays in the dialog and the JSON is cleared, so
                // executeQuickCommand will send the text to the AI again.
                _uiState.value = _uiState.value.copy(
                    isQuickCommandProcessing = false,
                    quickCommandText = cleanText,
                    quickCommandJson = "",
                    quickStatusMessage = uiString(R.string.ai_helper_vm_auto_create_failed_edit_run),
                    errorMessage = normalizeErrorMessage(error.message ?: uiString(R.string.ai_helper_vm_unknown_error)),
                    quickDebugLog = buildQuickFailureDebugLog(
                        commandText = cleanText,
                        errorMessage = error.message ?: uiString(R.string.ai_helper_vm_unknown_error),
                        timingLog = finalTimingLog,
                    ),
                )
            }
            // Reached only when the job is not cancelled.
            quickCommandJob = null
        }
    }

    /**
     * Clears the transcript and every full-screen command field and cancels their jobs. It is not
     * allowed during a session, and quick fields are kept.
     */
    fun clearRecognizedText() {
        val current = _uiState.value
        // A running session would write its events straight back over the cleared text, so
        // clearing waits until recording stops.
        if (current.isSessionActive) return

        contextJob?.cancel()
        contextJob = null
        commandJob?.cancel()
        commandJob = null
        executionJob?.cancel()
        executionJob = null

        // The audio meters and captured byte count are reset with the text.
        _uiState.value = current.copy(
            status = AiHelperStatus.Idle,
            partialText = "",
            finalText = "",
            sentText = "",
            contextualText = "",
            commandText = "",
            commandJson = "",
            commandAction = "",
            executionResultMessage = "",
            commandExecuted = false,
            commandStatusMessage = uiString(R.string.ai_helper_vm_text_cleared_start_new),
            commandCanExecute = false,
            commandMissingFields = emptyList(),
            commandConfidence = "",
            isExecutingCommand = false,
            statusMessage = uiString(R.string.ai_helper_vm_text_cleared_start_new),
            errorMessage = null,
            apiKeyStatus = refreshApiKeyStatus(current.apiKeyStatus),
            audioRms = 0f,
            audioPeak = 0f,
            capturedBytes = 0L
        )
    }

    /**
     * Puts the screen into the Error status with both a status and an error message; the recording
     * fields are left untouched.
     */
    fun onMicrophonePermissionDenied() {
        _uiState.value = _uiState.value.copy(
            status = AiHelperStatus.Error,
            statusMessage = uiString(R.string.ai_helper_vm_no_microphone_access),
            errorMessage = uiString(R.string.ai_helper_vm_allow_microphone)
        )
    }

    /**
     * Manual edit of the recognized text. Earlier context and command results are dropped because
     * they came from the old text, and running context or command jobs are cancelled.
     */
    fun onRecognizedTextChanged(text: String) {
        val current = _uiState.value
        if (current.isSessionActive) return

        contextJob?.cancel()
        contextJob = null
        commandJob?.cancel()
        commandJob = null

        // The status becomes Idle for blank text and Completed otherwise; the status messages
        // follow the same split.
        _uiState.value = current.copy(
            status = if (text.isBlank()) AiHelperStatus.Idle else AiHelperStatus.Completed,
            partialText = "",
            finalText = text,
            contextualText = "",
            commandText = "",
            commandJson = "",
            commandAction = "",
            executionResultMessage = "",
            commandExecuted = false,
            commandStatusMessage = if (text.isBlank()) {
                uiString(R.string.ai_helper_vm_enter_or_recognize_command)
            } else {
                uiString(R.string.ai_helper_vm_recognized_text_changed_continue)
            },
            commandCanExecute = false,
            commandMissingFields = emptyList(),
            commandConfidence = "",
            isExecutingCommand = false,
            statusMessage = if (text.isBlank()) {
                uiString(R.string.ai_helper_vm_text_cleared_start_new)
            } else {
                uiString(R.string.ai_helper_vm_text_changed_manually)
            },
            errorMessage = null
        )
    }

    /**
     * First full-screen AI step: the repository turns the visible recognized text into contextual
     * text. It runs only when canRunCommandAi allows it and text is present.
     */
    fun continueInContext() {
        val current = _uiState.value
        // canRunCommandAi and visibleRecognizedText come from AiHelperUiState; a blank text makes
        // the call a no-op.
        if (!current.canRunCommandAi || current.visibleRecognizedText.isBlank()) return
        val repo = commandRepository
        if (repo == null) {
            _uiState.value = current.copy(
                commandStatusMessage = uiString(R.string.ai_helper_vm_ai_commands_no_context),
                errorMessage = uiString(R.string.ai_helper_vm_return_helper_try_again)
            )
            return
        }

        // A new context request invalidates any command already built, so both jobs are stopped
        // and every command field is cleared.
        contextJob?.cancel()
        commandJob?.cancel()
        commandJob = null
        _uiState.value = current.copy(
            contextualText = "",
            commandText = "",
            commandJson = "",
            commandAction = "",
            executionResultMessage = "",
            commandExecuted = false,
            commandStatusMessage = uiString(R.string.ai_helper_vm_ai_matching_context),
            commandCanExecute = false,
            commandMissingFields = emptyList(),
            commandConfidence = "",
            isContextProcessing = true,
            isExecutingCommand = false,
            errorMessage = null
        )

        // The text is read again from the state inside the coroutine, when the repository call is
        // made.
        contextJob = viewModelScope.launch {
            val result = runCatching {
                repo.continueInContext(_uiState.value.visibleRecognizedText)
            }
            result.onSuccess { contextualText ->
                _uiState.value = _uiState.value.copy(
                    contextualText = contextualText,
                    commandStatusMessage = uiString(R.string.ai_helper_vm_context_text_ready),
                    isContextProcessing = false,
                    errorMessage = null
                )
            }
            result.onFailure { error ->
                if (error is CancellationException) throw error
                _uiState.value = _uiState.value.copy(
                    commandStatusMessage = uiString(R.string.ai_helper_vm_context_text_failed),
                    isContextProcessing = false,
                    errorMessage = normalizeErrorMessage(
                        error.message ?: uiString(R.string.ai_helper_vm_unknown_error)
                    )
                )
            }
            // Cleared through the outer this because the code runs inside a coroutine lambda.
            this@AiHelperViewModel.contextJob = null
        }
    }

    /**
     * Edits to the contextual text are refused while context or a command is being produced, or
     * when canEditText is false.
     */
    fun onContextualTextChanged(text: String) {
        val current = _uiState.value
        // An accepted edit clears the old command, because that command was built from the
        // previous contextual text.
        if (!current.canEditText || current.isContextProcessing || current.isCommandProcessing) return

        commandJob?.cancel()
        commandJob = null

        _uiState.value = current.copy(
            contextualText = text,
            commandText = "",
            commandJson = "",
            commandAction = "",
            executionResultMessage = "",
            commandExecuted = false,
            commandStatusMessage = if (text.isBlank()) {
                uiString(R.string.ai_helper_vm_context_text_cleared)
            } else {
                uiString(R.string.ai_helper_vm_context_text_changed_create)
            },
            commandCanExecute = false,
            commandMissingFields = emptyList(),
            commandConfidence = "",
            isExecutingCommand = false,
            errorMessage = null
        )
    }

    /**
     * Second full-screen AI step: contextual text goes to the repository, which returns a command
     * draft for display and execution. It requires canRunCommandAi and non-blank contextual text.
     */
    fun createCommand() {
        val current = _uiState.value
        if (!current.canRunCommandAi || current.contextualText.isBlank()) return
        val repo = commandRepository
        if (repo == null) {
            _uiState.value = current.copy(
                commandStatusMessage = uiString(R.string.ai_helper_vm_ai_commands_no_context),
                errorMessage = uiString(R.string.ai_helper_vm_return_helper_try_again)
            )
            return
        }

        // Only the previous command run is cancelled; contextual text and its job are kept.
        commandJob?.cancel()
        _uiState.value = current.copy(
            commandText = "",
            commandJson = "",
            commandAction = "",
            executionResultMessage = "",
            commandExecuted = false,
            commandStatusMessage = uiString(R.string.ai_helper_vm_ai_creating_standard_command),
            commandCanExecute = false,
            commandMissingFields = emptyList(),
            commandConfidence = "",
            isCommandProcessing = true,
            isExecutingCommand = false,
            errorMessage = null
        )

        // On success the draft's JSON, action, confidence and missing fields are stored;
        // commandCanExecute controls whether executeCommand may run.
        commandJob = viewModelScope.launch {
            val result = runCatching {
                repo.createCommand(_uiState.value.contextualText)
            }
            result.onSuccess { commandResult ->
                _uiState.value = _uiState.value.copy(
                    commandText = commandResult.toDisplayText(),
                    commandJson = commandResult.rawJson,
                    commandAction = commandResult.action,
                    executionResultMessage = "",
                    commandExecuted = false,
                    commandStatusMessage = if (commandResult.canExecute) {
                        uiString(R.string.ai_helper_vm_standard_command_ready)
                    } else {
                        uiString(R.string.ai_helper_vm_standard_command_needs_clarification)
                    },
                    commandCanExecute = commandResult.canExecute,
                    commandMissingFields = commandResult.missingFields,
                    commandConfidence = commandResult.confidence,
                    isCommandProcessing = false,
                    isExecutingCommand = false,
                    errorMessage = null
                )
            }
            result.onFailure { error ->
                if (error is CancellationException) throw error
                _uiState.value = _uiState.value.copy(
                    commandStatusMessage = uiString(R.string.ai_helper_vm_standard_command_failed),
                    isCommandProcessing = false,
                    errorMessage = normalizeErrorMessage(
                        error.message ?: uiString(R.string.ai_helper_vm_unknown_error)
                    )
                )
            }
            this@AiHelperViewModel.commandJob = null
        }
    }

    /**
     * Final full-screen step: it runs the stored command JSON through the executor, and add_task
     * becomes a task draft.
     */
    fun executeCommand() {
        val state = _uiState.value
        // Only a command marked executable, with JSON and no execution in progress, can run.
        if (!state.commandCanExecute || state.commandJson.isBlank() || state.isExecutingCommand) {
            return
        }

        val executor = commandExecutor
        if (executor == null) {
            _uiState.value = state.copy(
                executionResultMessage = uiString(R.string.ai_helper_vm_command_no_context),
                commandExecuted = false,
                errorMessage = uiString(R.string.ai_helper_vm_return_helper_try_again)
            )
            return
        }

        // A previous execution job is cancelled before the new one starts.
        executionJob?.cancel()
        _uiState.value = state.copy(
            isExecutingCommand = true,
            executionResultMessage = uiString(R.string.ai_helper_vm_running_command),
            commandExecuted = false,
            errorMessage = null
        )

        executionJob = viewModelScope.launch {
            runCatching {
                // The preview step prepares the stored JSON, and the prepared JSON, not the stored
                // one, is what gets executed.
                val preparedDraft = executor.prepareCommandDraftForPreview(_uiState.value.commandJson)
                // Task creation opens the prefilled task page instead of executing the command directly.
                if (preparedDraft.action == "add_task") {
                    val taskDraft = parseTaskDraftFromCommandJson(preparedDraft.rawJson)
                    // Task creation reports success with a draft and leaves debugLog at its
                    // default.
                    AiCommandExecutionResultForFull(
                        success = true,
                        message = uiString(R.string.ai_helper_vm_task_page_opened_filled),
                        taskDraft = taskDraft
                    )
                } else {
                    // The executor's own success flag, message and debug log pass through
                    // unchanged.
                    val result = executor.execute(preparedDraft.rawJson)
                    AiCommandExecutionResultForFull(
                        success = result.success,
                        message = result.message,
                        debugLog = result.debugLog
                    )
                }
            }.onSuccess { result ->
                _uiState.value = _uiState.value.copy(
                    commandExecuted = result.success,
                    executionResultMessage = result.message,
                    isExecutingCommand = false,
                    commandStatusMessage = when {
                        result.success && result.taskDraft != null -> uiString(R.string.ai_helper_vm_opening_new_task_page)
                        result.success -> uiString(R.string.ai_helper_vm_command_done_preparing_context)
                        else -> uiString(R.string.ai_helper_vm_command_not_completed_short)
                    },
                    errorMessage = if (result.success) null else result.message,
                    pendingTaskDraft = result.taskDraft
                )
                // The next AI context is prepared only after a real data change, using the stored
                // command JSON.
                if (result.success && result.taskDraft == null) {
                    prepareNextAiContextAfterSuccessfulExecution(
                        reason = "helper_screen_execute_success",
                        executedCommandJson = _uiState.value.commandJson,
                        executionMessage = result.message
                    )
                }
            }.onFailure { error ->
                if (error is CancellationException) throw error
                // The friendly message is written both as the execution result and as the error.
                val friendly = normalizeErrorMessage(error.message ?: uiString(R.string.ai_helper_vm_unknown_execution_error))
                _uiState.value = _uiState.value.copy(
                    commandExecuted = false,
                    executionResultMessage = friendly,
                    isExecutingCommand = false,
                    commandStatusMessage = uiString(R.string.ai_helper_vm_execution_error),
                    errorMessage = friendly
                )
            }

            // Reached only when the job is not cancelled.
            executionJob = null
        }
    }

    /**
     * Multi-line full-screen summary: the localized command text, then the action, whether it can
     * run, and the confidence and missing fields when present; the whole text is trimmed at the
     * end.
     */
    private fun AiCommandDraftResult.toDisplayText(): String {
        return buildString {
            append(localizedStandardizedTextForDisplay(rawJson, standardizedText))
            append("\n\n")
            append(uiString(R.string.ai_helper_vm_display_action, toLocalizedActionName(action))).append('\n')
            append(uiString(R.string.ai_helper_vm_display_can_execute, uiString(if (canExecute) R.string.ai_helper_vm_yes else R.string.ai_helper_vm_no))).append('\n')
            // Blank confidence and empty missing fields leave their lines out.
            if (confidence.isNotBlank()) {
                append(uiString(R.string.ai_helper_vm_display_confidence, toLocalizedConfidenceName(confidence))).append('\n')
            }
            if (missingFields.isNotEmpty()) {
                append(uiString(R.string.ai_helper_vm_missing_fields, missingFields.joinToString())).append('\n')
            }
        }.trim()
    }

    /**
     * Action codes without a mapping are shown as the raw code.
     */
    private fun toLocalizedActionName(action: String): String = when (action) {
        "create_training" -> uiString(R.string.ai_helper_vm_action_create_training)
        "set_training_status" -> uiString(R.string.ai_helper_vm_action_set_training_status)
        "set_training_paid" -> uiString(R.string.ai_helper_vm_action_set_training_paid)
        "set_training_unpaid" -> uiString(R.string.ai_helper_vm_action_set_training_unpaid)
        "delete_training" -> uiString(R.string.ai_helper_vm_action_delete_training)
        "move_training" -> uiString(R.string.ai_helper_vm_action_move_training)
        "set_training_location" -> uiString(R.string.ai_helper_vm_action_set_training_location)
        "create_duty" -> uiString(R.string.ai_helper_vm_action_create_duty)
        "delete_duty" -> uiString(R.string.ai_helper_vm_action_delete_duty)
        "set_duty_start" -> uiString(R.string.ai_helper_vm_action_set_duty_start)
        "set_duty_end" -> uiString(R.string.ai_helper_vm_action_set_duty_end)
        "set_duty_trainer" -> uiString(R.string.ai_helper_vm_action_set_duty_trainer)
        "set_duty_location" -> uiString(R.string.ai_helper_vm_action_set_duty_location)
        "add_task" -> uiString(R.string.ai_helper_vm_action_add_task)
        "unknown" -> uiString(R.string.ai_helper_vm_action_unknown)
        else -> action
    }

    /**
     * Confidence is matched case-insensitively; an unknown value is shown as given.
     */
    private fun toLocalizedConfidenceName(confidence: String): String = when (confidence.lowercase(Locale.ROOT)) {
        "high" -> uiString(R.string.ai_helper_vm_confidence_high)
        "medium" -> uiString(R.string.ai_helper_vm_confidence_medium)
        "low" -> uiString(R.string.ai_helper_vm_confidence_low)
        else -> confidence
    }

    /**
     * The quick dialog shows only the localized command sentence, without the action and
     * confidence lines.
     */
    private fun AiCommandDraftResult.toQuickDisplayText(): String {
        return localizedStandardizedTextForDisplay(rawJson, standardizedText)
    }

    private fun AiPreparedCommandDraft.toQuickDisplayText(): String {
        return localizedStandardizedTextForDisplay(rawJson, standardizedText)
    }

    /**
     * Gives a display text for a command in the UI language. The Russian UI uses the normalized
     * standardizedText. The English UI rebuilds the text from the JSON fields and falls back to
     * swapping Russian labels in the text.
     */
    private fun localizedStandardizedTextForDisplay(rawJson: String, fallbackText: String): String {
        // Normalization runs for both languages and swaps status and payment words into the active
        // language.
        val fallback = fallbackText.trim().normalizeCommandDisplayText()
        if (isRussianUi()) return fallback

        // Broken JSON leaves json null, so action is empty and only the label-replacement fallback
        // applies.
        val json = runCatching { org.json.JSONObject(rawJson) }.getOrNull()
        val action = json?.optString("action").orEmpty()
        // For tasks, the title, note and due date are taken from the JSON instead of translating
        // free text.
        if (action == "add_task") {
            val fields = json?.optJSONObject("fields")
            val compactRaw = json?.optJSONObject("compactRaw")
            // The title falls back from fields to compactRaw and then to the raw text with any
            // task label removed.
            val title = fields.optFieldValue("taskTitle").ifBlank {
                compactRaw.optStringOrBlank("taskTitle", "task_title", "title", "taskName", "task", "name")
            }.ifBlank {
                fallbackText
                    .removePrefix("Новая задача:")
                    .removePrefix("Задача:")
                    .removePrefix("New task:")
                    .removePrefix("Task:")
                    .trim()
                    .trimEnd('.')
            }
            val note = fields.optFieldValue("taskNote").ifBlank {
                compactRaw.optStringOrBlank("taskNote", "task_note", "note", "notes", "comment", "message")
            }
            // The due date uses the same lookup order as in parseTaskDraftFromCommandJson, then
            // the same date formatting.
            val dueDateRaw = fields.optFieldValue("dueDate").ifBlank {
                compactRaw.optStringOrBlank("dueDate", "due_date", "expectedDate", "expected_date", "dueAt", "due_at")
            }
            val dueDate = dueDateRaw.toTaskDisplayDateOrBlank()

            // Builds the localized "new task" label, plus ": title" and one line each for the due
            // date and note when they are present.
            return buildString {
                append(uiString(R.string.ai_helper_vm_display_new_task))
                if (title.isNotBlank()) {
                    append(": ").append(title)
                }
                if (dueDate.isNotBlank()) {
                    append('\n').append(uiString(R.string.ai_helper_vm_display_due_date, dueDate))
                }
                if (note.isNotBlank()) {
                    append('\n').append(uiString(R.string.ai_helper_vm_display_task_note, note))
                }
            }.trim().ifBlank { fallback }
        }

        // Other actions get an English sentence built from the JSON; a null or blank result falls
        // through.
        val englishFallback = buildEnglishCommandPreview(json, action)
        if (englishFallback?.isNotBlank() == true) {
            return englishFallback
        }

        // Last resort: known Russian labels in the text are replaced with their localized names,
        // ignoring case.
        return fallback
            .replace("Новая задача:", "${uiString(R.string.ai_helper_vm_display_new_task)}:", ignoreCase = true)
            .replace("Задача:", "${uiString(R.string.ai_helper_vm_display_task)}:", ignoreCase = true)
            .replace("Тренировка:", "${uiString(R.string.ai_helper_vm_display_training)}:", ignoreCase = true)
            .replace("Дежурство:", "${uiString(R.string.ai_helper_vm_display_duty)}:", ignoreCase = true)
            .replace("Дата выполнения:", "${uiString(R.string.ai_helper_vm_display_due_date_label)}:", ignoreCase = true)
            .replace("Заметка:", "${uiString(R.string.ai_helper_vm_display_note_label)}:", ignoreCase = true)
            .replace("Команда:", "${uiString(R.string.ai_helper_vm_display_command_label)}:", ignoreCase = true)
    }

    /**
     * Builds an English one-sentence preview from the command JSON. It returns null for missing
     * JSON, a blank action, or an action without a template, such as add_task.
     */
    private fun buildEnglishCommandPreview(json: JSONObject?, action: String): String? {
        if (json == null || action.isBlank()) return null

        val fields = json.optJSONObject("fields")
        val compactRaw = json.optJSONObject("compactRaw")

        // First non-blank value among the keys, looked up in "fields" before "compactRaw".
        fun field(vararg keys: String): String {
            keys.forEach { key ->
                val fromFields = fields.optFieldValue(key)
                if (fromFields.isNotBlank()) return fromFields

                val fromRaw = compactRaw.optStringOrBlank(key)
                if (fromRaw.isNotBlank()) return fromRaw
            }
            return ""
        }

        // Joins date and time with one space, leaving out blanks, e.g. ("", "10:00") gives
        // "10:00".
        fun joinDateTime(date: String, time: String): String {
            return listOf(date, time).filter { it.isNotBlank() }.joinToString(" ")
        }

        // Each field tries several key spellings; in each, the first key with a value wins.
        val client = field("clientQuery", "clientName", "client", "client_name", "participant", "participantName")
        val date = field("targetDate", "date", "oldDate", "trainingDate")
        val targetTime = field("targetTime", "time", "oldTime", "trainingTime")
        val newDate = field("newDate", "new_date")
        // The special value "same_as_target" stands for the target time, e.g. targetTime "10:00"
        // and newTime "same_as_target" give newTime "10:00".
        val newTime = field("newTime", "new_time").let {
            if (it.equals("same_as_target", ignoreCase = true)) targetTime else it
        }
        val location = field("locationQuery", "locationName", "location", "location_name")
        val status = field("status", "trainingStatus", "statusValue").toEnglishStatusDisplay()
        val endTime = field("endTime", "end_time", "dutyEnd")
        val newStartTime = field("newStartTime", "new_start_time")
        val newEndTime = field("newEndTime", "new_end_time")
        val trainer = field("trainerQuery", "trainerName", "trainer", "trainer_name")

        // The training subject is the client then the date and time. With client "C", date "D" and
        // time "10:00" it is "C D 10:00", and for move_training with newDate "N" and newTime
        // "11:00" the preview is "Move training C D 10:00 to N 11:00."
        val subject = listOf(client, joinDateTime(date, targetTime)).filter { it.isNotBlank() }.joinToString(" ")
        // The duty subject joins the date and time, the location and the trainer, skipping blanks.
        val duty = listOf(joinDateTime(date, targetTime), location, trainer).filter { it.isNotBlank() }.joinToString(" ")

        // Each template appends only the parts that are present and always ends with a period.
        return when (action) {
            "move_training" -> buildString {
                append("Move training")
                if (subject.isNotBlank()) append(" ").append(subject)
                val moveDateTime = joinDateTime(newDate, newTime)
                if (moveDateTime.isNotBlank()) append(" to ").append(moveDateTime)
                append(".")
            }
            "set_training_status" -> buildString {
                append("Change training status")
                if (subject.isNotBlank()) append(" for ").append(subject)
                if (status.isNotBlank()) append(" to ").append(status)
                append(".")
            }
            "set_training_paid" -> "Mark training${if (subject.isNotBlank()) " $subject" else ""} as paid."
            "set_training_unpaid" -> "Mark training${if (subject.isNotBlank()) " $subject" else ""} as unpaid."
            "delete_training" -> "Delete training${if (subject.isNotBlank()) " $subject" else ""}."
            "create_training" -> buildString {
                append("Create training")
                if (client.isNotBlank()) append(" for ").append(client)
                val createDateTime = joinDateTime(date, targetTime)
                if (createDateTime.isNotBlank()) append(" on ").append(createDateTime)
                if (location.isNotBlank()) append("; location: ").append(location)
                if (trainer.isNotBlank()) append("; trainer: ").append(trainer)
                append(".")
            }
            "set_training_location" -> buildString {
                append("Change training location")
                if (subject.isNotBlank()) append(" for ").append(subject)
                if (location.isNotBlank()) append(" to ").append(location)
                append(".")
            }
            "delete_duty" -> "Delete duty${if (duty.isNotBlank()) " $duty" else ""}."
            "create_duty" -> buildString {
                append("Create duty")
                val dutyDateTime = joinDateTime(date, targetTime)
                if (dutyDateTime.isNotBlank()) append(" on ").append(dutyDateTime)
                if (endTime.isNotBlank()) append(" until ").append(endTime)
                if (location.isNotBlank()) append("; location: ").append(location)
                if (trainer.isNotBlank()) append("; trainer: ").append(trainer)
                append(".")
            }
            "set_duty_start" -> buildString {
                append("Change duty start time")
                if (duty.isNotBlank()) append(" for ").append(duty)
                if (newStartTime.isNotBlank()) append(" to ").append(newStartTime)
                append(".")
            }
            "set_duty_end" -> buildString {
                append("Change duty end time")
                if (duty.isNotBlank()) append(" for ").append(duty)
                if (newEndTime.isNotBlank()) append(" to ").append(newEndTime)
                append(".")
            }
            "set_duty_trainer" -> buildString {
                append("Change duty trainer")
                if (duty.isNotBlank()) append(" for ").append(duty)
                if (trainer.isNotBlank()) append(" to ").append(trainer)
                append(".")
            }
            "set_duty_location" -> buildString {
                append("Change duty location")
                if (duty.isNotBlank()) append(" for ").append(duty)
                if (location.isNotBlank()) append(" to ").append(location)
                append(".")
            }
            else -> null
        }
    }

    /**
     * Maps English and Russian status words to one English term after trimming and lowercasing.
     * Unknown values are returned trimmed.
     */
    private fun String.toEnglishStatusDisplay(): String = when (trim().lowercase(Locale.getDefault())) {
        "planned", "запланирована", "намечена", "назначена" -> "planned"
        "confirmed", "подтверждена", "подтверждено" -> "confirmed"
        "completed", "проведена", "готово", "выполнена" -> "completed"
        "no-show", "no_show", "не состоялась", "не пришёл", "не пришел" -> "no-show"
        "cancelled", "canceled", "отменена", "отменить" -> "cancelled"
        else -> trim()
    }

    /**
     * Replacement order matters. The "status:" phrases are replaced before the bare words, so the
     * label is translated along with the value. In the Russian branch the bare English words are
     * matched case-sensitively.
     */
    private fun String.normalizeCommandDisplayText(): String {
        return if (isRussianUi()) {
            // The "from default settings" remark is removed in every spelling; the dash forms go
            // first so no dash is left behind.
            replace("статус: planned", "статус: намечена", ignoreCase = true)
                .replace("status: planned", "статус: намечена", ignoreCase = true)
                .replace("status: confirmed", "статус: подтверждена", ignoreCase = true)
                .replace("status: completed", "статус: проведена", ignoreCase = true)
                .replace("status: no_show", "статус: не состоялась", ignoreCase = true)
                .replace("status: cancelled", "статус: отменена", ignoreCase = true)
                .replace("planned", "намечена")
                .replace("confirmed", "подтверждена")
                .replace("completed", "проведена")
                .replace("no_show", "не состоялась")
                .replace("cancelled", "отменена")
                .replace("оплата: не оплачено", "оплата: не оплачена", ignoreCase = true)
                .replace("не оплачено", "не оплачена")
                .replace(" — из настроек по умолчанию", "", ignoreCase = true)
                .replace(" - из настроек по умолчанию", "", ignoreCase = true)
                .replace("из настроек по умолчанию", "", ignoreCase = true)
                .replace("isPaid=false", "не оплачена")
        } else {
            // The English branch turns Russian status and payment words into English, matching
            // without regard to case. "не оплачена" is replaced before "оплачена" so the longer
            // phrase is not split.
            replace("статус: planned", "status: planned", ignoreCase = true)
                .replace("статус: намечена", "status: planned", ignoreCase = true)
                .replace("статус: подтверждена", "status: confirmed", ignoreCase = true)
                .replace("статус: проведена", "status: completed", ignoreCase = true)
                .replace("статус: не состоялась", "status: no-show", ignoreCase = true)
                .replace("статус: отменена", "status: cancelled", ignoreCase = true)
                .replace("намечена", "planned", ignoreCase = true)
                .replace("подтверждена", "confirmed", ignoreCase = true)
                .replace("проведена", "completed", ignoreCase = true)
                .replace("не состоялась", "no-show", ignoreCase = true)
                .replace("отменена", "cancelled", ignoreCase = true)
                .replace("оплата: не оплачена", "payment: unpaid", ignoreCase = true)
                .replace("оплата: оплачена", "payment: paid", ignoreCase = true)
                .replace("не оплачено", "unpaid", ignoreCase = true)
                .replace("не оплачена", "unpaid", ignoreCase = true)
                .replace("оплачена", "paid", ignoreCase = true)
                .replace(" — из настроек по умолчанию", "", ignoreCase = true)
                .replace(" - из настроек по умолчанию", "", ignoreCase = true)
                .replace("из настроек по умолчанию", "", ignoreCase = true)
                .replace("isPaid=false", "unpaid")
        }
    }

    /**
     * Applies one realtime transcription event to the state: status text, partial text, final
     * text, audio level or error. A final text can also start quick command creation.
     */
    internal fun handleTranscriptionEvent(event: AiTranscriptionEvent) {
        when (event) {
            is AiTranscriptionEvent.StatusMessage -> {
                // The timing stage is derived from the raw message before it is localized for
                // display.
                markQuickTranscriptionStatus(event.message)
                val localizedStatus = localizeRealtimeStatusMessage(event.message)
                _uiState.value = _uiState.value.copy(
                    statusMessage = localizedStatus,
                    errorMessage = null,
                    status = if (_uiState.value.status == AiHelperStatus.WaitingForFinal) {
                        AiHelperStatus.WaitingForFinal
                    } else {
                        _uiState.value.status
                    }
                )
            }

            is AiTranscriptionEvent.PartialText -> {
                // Only the first partial transcript of a quick run gets a timing mark.
                if (!quickFirstPartialLogged) {
                    quickFirstPartialLogged = true
                    markQuickTiming("first_partial_transcript", "chars=${event.text.length}")
                }

                _uiState.value = _uiState.value.copy(
                    partialText = event.text,
                    status = if (_uiState.value.status == AiHelperStatus.WaitingForFinal) {
                        AiHelperStatus.WaitingForFinal
                    } else {
                        AiHelperStatus.Recording
                    },
                    statusMessage = if (_uiState.value.status == AiHelperStatus.WaitingForFinal) {
                        uiString(R.string.ai_helper_vm_receiving_final_transcript)
                    } else {
                        uiString(R.string.ai_helper_vm_realtime_updates_while_speaking)
                    },
                    errorMessage = null
                )
            }

            is AiTranscriptionEvent.FinalText -> {
                val normalizedText = event.text.trim()
                // The flag is read and cleared before the state update, so one press creates at
                // most one quick command even if another final event follows.
                val shouldCreateQuickCommand = quickCreateAfterFinal
                markQuickTiming(
                    "final_transcript_received",
                    "chars=${normalizedText.length}; shouldCreateQuickCommand=$shouldCreateQuickCommand"
                )
                quickCreateAfterFinal = false

                // A new final transcript clears command and JSON-validation fields left over from
                // earlier text.
                _uiState.value = _uiState.value.copy(
                    status = AiHelperStatus.Completed,
                    partialText = "",
                    finalText = normalizedText,
                    sentText = normalizedText,
                    historyLog = "",
                    instructionDetectorDebugLog = "",
                    commandText = "",
                    commandJson = "",
                    jsonValidationErrors = "",
                    jsonValidationHasErrors = false,
                    finalTextHint = if (normalizedText.isBlank()) {
                        uiString(R.string.ai_helper_vm_openai_empty_final)
                    } else {
                        uiString(R.string.ai_helper_vm_final_text_continue)
                    },
                    jsonValidationWasAutoFixed = false,
                    jsonValidationWarnings = emptyList(),
                    jsonValidationWarningsLog = "",
                    commandReady = false,
                    statusMessage = if (normalizedText.isBlank()) {
                        uiString(R.string.ai_helper_vm_openai_empty_final)
                    } else {
                        if (shouldCreateQuickCommand) {
                            uiString(R.string.ai_helper_vm_final_text_creating_command)
                        } else {
                            uiString(R.string.ai_helper_vm_final_text_ready_screen)
                        }
                    },
                    errorMessage = null
                )

                // Creation starts after the state shows the final text, so the dialog opens on top
                // of it.
                if (shouldCreateQuickCommand) {
                    createQuickCommandFromRecognizedText(normalizedText)
                }
            }

            is AiTranscriptionEvent.AudioLevel -> {
                // The first frame with captured bytes marks the point where voice input is really
                // flowing.
                if (!quickFirstAudioLevelLogged && event.capturedBytes > 0L) {
                    quickFirstAudioLevelLogged = true
                    markQuickTiming("first_audio_frame", "capturedBytes=${event.capturedBytes}")
                    markQuickTiming("voice_input_ready", uiString(R.string.ai_helper_vm_mic_frames_ready_debug))
                }

                // Audio frames move Idle and Connecting to Recording and keep every other status.
                // The when lists every status with no else branch, so adding a status means
                // handling it here.
                _uiState.value = _uiState.value.copy(
                    status = when (_uiState.value.status) {
                        AiHelperStatus.WaitingForFinal -> AiHelperStatus.WaitingForFinal
                        AiHelperStatus.Idle -> AiHelperStatus.Recording
                        AiHelperStatus.Connecting -> AiHelperStatus.Recording
                        AiHelperStatus.Recording -> AiHelperStatus.Recording
                        AiHelperStatus.Completed -> AiHelperStatus.Completed
                        AiHelperStatus.Error -> AiHelperStatus.Error
                    },
                    statusMessage = when (_uiState.value.status) {
                        AiHelperStatus.WaitingForFinal -> _uiState.value.statusMessage
                        else -> uiString(R.string.ai_helper_vm_microphone_active_streaming)
                    },
                    errorMessage = null,
                    audioRms = event.rms,
                    audioPeak = event.peak,
                    capturedBytes = event.capturedBytes
                )
            }

            is AiTranscriptionEvent.Error -> {
                // Transport errors set the Error status and show the normalized message.
                markQuickTiming("realtime_event_error", event.message)
                _uiState.value = _uiState.value.copy(
                    status = AiHelperStatus.Error,
                    errorMessage = normalizeErrorMessage(event.message),
                    statusMessage = uiString(R.string.ai_helper_vm_realtime_recognition_error)
                )
            }
        }
    }

    /**
     * Refreshes the AI context after a command ran successfully: a delta on the ready snapshot, or
     * a new full snapshot when the delta fails or is not possible.
     */
    private fun prepareNextAiContextAfterSuccessfulExecution(
        reason: String,
        executedCommandJson: String,
        executionMessage: String
    ) {
        // Does nothing before the repository exists.
        val repository = commandRepository ?: return

        // A refresh already in flight is cancelled so only the newest execution drives the next
        // context.
        contextSnapshotJob?.cancel()
        markQuickTiming("context_delta_prepare_scheduled", reason)

        contextSnapshotJob = viewModelScope.launch {
            prepareNextAiContextAfterSuccessfulExecution(repository, reason, executedCommandJson, executionMessage)
        }
    }

    /**
     * Prepares a full context snapshot in contextSnapshotJob. It records the timing and adds a
     * summary to the quick debug log, and a failure there only means the next command goes without
     * a snapshot.
     */
    private fun prepareNextAiContextSnapshot(reason: String) {
        val repository = commandRepository ?: return

        contextSnapshotJob?.cancel()
        markQuickTiming("context_snapshot_prepare_scheduled", reason)

        // Replaces any running snapshot or delta job, because both share contextSnapshotJob.
        contextSnapshotJob = viewModelScope.launch {
            val snapshotResult = runCatching {
                markQuickTiming("context_snapshot_prepare_start", reason)
                repository.prepareContextSnapshotWithTiming(reason = reason)
            }

            snapshotResult.onSuccess { result ->
                addQuickTimingSection("Context snapshot prepare timing:", result.timingLog)
                // Response ids are shortened before being logged.
                markQuickTiming(
                    "context_snapshot_prepare_end",
                    "ready=${result.isReady}; reused=${result.wasReused}; responseId=${safeResponseIdForUiLog(result.responseId)}; chars=${result.contextChars}; ${result.usageSummary}"
                )

                // Nothing is added when no quick debug log exists; see appendQuickDebugSection.
                appendQuickDebugSection(
                    title = uiText(
                        "AI context snapshot для следующей команды",
                        "AI context snapshot for the next command"
                    ),
                    body = buildString {
                        appendLine(uiText("Готов: ${if (result.isReady) "да" else "нет"}", "Ready: ${if (result.isReady) "yes" else "no"}"))
                        appendLine(uiText("Повторно использован: ${if (result.wasReused) "да" else "нет"}", "Reused: ${if (result.wasReused) "yes" else "no"}"))
                        appendLine("responseId: ${safeResponseIdForUiLog(result.responseId)}")
                        appendLine("contextChars: ${result.contextChars}")
                        appendLine(result.usageSummary)
                        appendLine()
                        append(result.timingLog)
                    }.trim()
                )

                // The "next context ready" hint appears only while the quick dialog still shows an
                // executed command.
                if (_uiState.value.quickCommandDialogVisible && _uiState.value.quickCommandExecuted) {
                    _uiState.value = _uiState.value.copy(
                        quickStatusMessage = uiString(R.string.ai_helper_vm_next_context_ready)
                    )
                }
            }.onFailure { throwable ->
                if (throwable is CancellationException) throw throwable
                // A failed snapshot is only logged; the debug text says the next command falls
                // back to the full-prompt mode.
                val normalizedMessage = normalizeErrorMessage(
                    throwable.message ?: uiString(R.string.ai_helper_vm_unknown_context_prepare_error)
                )
                markQuickTiming("context_snapshot_prepare_failed", normalizedMessage)

                appendQuickDebugSection(
                    title = uiText(
                        "AI context snapshot для следующей команды",
                        "AI context snapshot for the next command"
                    ),
                    body = uiText(
                        "Не удалось подготовить snapshot. Следующая команда автоматически пойдёт старым полным prompt-ом. Ошибка: $normalizedMessage",
                        "Could not prepare the snapshot. The next command will automatically use the old full-prompt mode. Error: $normalizedMessage"
                    )
                )
            }

            // Reached only when the job is not cancelled.
            contextSnapshotJob = null
        }
    }

    // Appends only while a quick debug log is already being collected.
    internal fun appendQuickDebugSection(title: String, body: String) {
        // The log is trimmed first, so one that holds only whitespace also counts as absent.
        val currentLog = _uiState.value.quickDebugLog.trim()
        if (currentLog.isBlank()) return

        val updatedLog = buildString {
            append(currentLog)
            appendLine()
            appendLine()
            appendLine(title)
            appendLine(body.trim())
        }.trim()

        _uiState.value = _uiState.value.copy(quickDebugLog = updatedLog)
    }

    internal fun safeResponseIdForUiLog(responseId: String?): String {
        val clean = responseId.orEmpty().trim()
        if (clean.isBlank()) return "<none>"
        if (clean.length <= 14) return clean
        return "${clean.take(8)}…${clean.takeLast(4)}"
    }

    /**
     * Starts a new timing log for one quick run, clears the first-event flags and records the
     * starting stage.
     */
    private fun resetQuickTimingLog(stage: String, detail: String = "") {
        quickTimingLog = AiHelperQuickTimingLog()
        quickFirstAudioLevelLogged = false
        quickFirstPartialLogged = false
        markQuickTiming(stage, detail)
    }

    /**
     * Silent no-op while no quick timing log exists.
     */
    internal fun markQuickTiming(stage: String, detail: String = "") {
        quickTimingLog?.mark(stage = stage, detail = detail)
    }

    /**
     * Adds a titled block, such as the repository's own timing text, to the current quick log.
     */
    internal fun addQuickTimingSection(title: String, body: String) {
        quickTimingLog?.addSection(title = title, body = body)
    }

    /**
     * Empty text when no quick run has started.
     */
    private fun buildQuickTimingLogSnapshot(): String {
        return quickTimingLog?.buildLog().orEmpty()
    }

    /**
     * The Russian UI shows the realtime messages as they are. Other languages replace known
     * phrases, and the first match wins. Messages with no match are shown unchanged.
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

    /**
     * Maps known realtime status messages to timing stage names, with "realtime_status" as the
     * catch-all, and records the full message as the detail.
     */
    private fun markQuickTranscriptionStatus(message: String) {
        // The check is case-sensitive and the first match wins, so "подключаемся" must stay ahead
        // of "подключён".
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
        markQuickTiming(stage, message)
    }

    /**
     * Turns known error texts into localized, friendlier messages. It matches on the lowercased
     * text, the first match wins, and unknown messages come back unchanged.
     */
    internal fun normalizeErrorMessage(message: String): String {
        val lowered = message.lowercase(Locale.ROOT)
        return when {
            lowered.contains("openai api key не собран") || lowered.contains("openai api key не найден") ->
                uiString(R.string.ai_helper_vm_error_api_key_missing)
            lowered.contains("incorrect api key") || lowered.contains("invalid_api_key") ->
                uiString(R.string.ai_helper_vm_error_api_key_rejected)
            // "quota" and "credit" anywhere in the message count as a quota error, so other texts
            // containing these words are reported the same way.
            lowered.contains("insufficient_quota") || lowered.contains("quota") || lowered.contains("credit") ->
                uiString(R.string.ai_helper_vm_error_quota)
            lowered.contains("timeout") ->
                uiString(R.string.ai_helper_vm_error_timeout)
            lowered.contains("аудио-буфера микрофона") ->
                uiString(R.string.ai_helper_vm_error_audio_buffer_size)
            lowered.contains("микрофон не инициализировался") ->
                uiString(R.string.ai_helper_vm_error_microphone_init)
            // Keeps the specific audio-read detail and only localizes its prefix; this replace
            // matches the original case of the message.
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
     * Falls back to the given status text when no context is available.
     */
    private fun refreshApiKeyStatus(statusMessage: String): String {
        return localizedContextForUi()?.let { context ->
            OpenAiRAndDKeyProvider.describeActivationStatus(context)
        } ?: statusMessage
    }

    /**
     * Cancels every job the ViewModel owns and clears the quick flag before stopping the
     * transcription client.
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
        // The NonCancellable context keeps this stop call from being cancelled together with the
        // scope's other work while the ViewModel is torn down.
        viewModelScope.launch(NonCancellable) {
            activeTranscriptionClient?.stopTranscription()
        }
        super.onCleared()
    }

    companion object {
        private const val KEY_APP_LANGUAGE_MODE = "app_language_mode"
        private const val SETTINGS_PREFS_NAME = "fittrainer_settings"
        /**
         * 3,000 ms wait before the startup prewarm starts preparing.
         */
        private const val STARTUP_PREWARM_DELAY_MS = 3_000L
        /**
         * 2 × 60,000 ms, so at most one startup prewarm every two minutes.
         */
        private const val STARTUP_PREWARM_COOLDOWN_MS = 2 * 60_000L
    }
}

/**
 * Display format for task due dates: two-digit day and month, four-digit year, separated by dots.
 */
private val TASK_DISPLAY_DATE_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy")

/**
 * Merges a prepared draft with the repository draft it came from. Blank text fields fall back to
 * the repository values, while canExecute and missingFields always come from the prepared draft.
 */
internal fun AiPreparedCommandDraft.toDraftResultFallback(
    fallback: AiCommandDraftResult
): AiCommandDraftResult {
    val safeStandardizedText = standardizedText.ifBlank { fallback.standardizedText }
    val safeRawJson = rawJson.ifBlank { fallback.rawJson }
    val safeAction = action.ifBlank { fallback.action }
    val safeConfidence = confidence.ifBlank { fallback.confidence }
    return AiCommandDraftResult(
        standardizedText = safeStandardizedText,
        rawJson = safeRawJson,
        action = safeAction,
        canExecute = canExecute,
        confidence = safeConfidence,
        missingFields = missingFields
    )
}

/**
 * Tells whether a non-ready command might still be run because the executor can find its target.
 * It is true only for the listed target-based actions when every missing field is targetTraining
 * or targetDuty, ignoring case.
 */
internal fun AiCommandDraftResult.canAttemptExecutorTargetResolution(): Boolean {
    if (action !in setOf(
            "move_training",
            "delete_training",
            "set_training_paid",
            "set_training_unpaid",
            "set_training_status",
            "set_training_location",
            "delete_duty",
            "set_duty_trainer",
            "set_duty_location",
            "set_duty_start",
            "set_duty_end"
        )
    ) {
        return false
    }

    // An empty list gives false, e.g. ["targetTraining"] gives true while ["targetTraining",
    // "newTime"] gives false.
    if (missingFields.isEmpty()) return false

    return missingFields.all { field ->
        field.equals("targetTraining", ignoreCase = true) ||
            field.equals("targetDuty", ignoreCase = true)
    }
}

/**
 * Reads a field that may be a plain value or an object. For an object it takes "value", then
 * "name", then "display", each trimmed. A null receiver gives an empty string.
 */
internal fun JSONObject?.optFieldValue(name: String): String {
    val target = this ?: return ""
    val nested = target.optJSONObject(name)
    // Plain values are read as strings and trimmed; a missing key gives an empty string.
    if (nested == null) {
        return target.optString(name).trim()
    }

    val nestedValue = nested.optString("value").trim()
    if (nestedValue.isNotBlank()) return nestedValue

    val nestedName = nested.optString("name").trim()
    if (nestedName.isNotBlank()) return nestedName

    return nested.optString("display").trim()
}

/**
 * Returns the first trimmed, non-blank value among the keys. The literal text "null" is skipped so
 * a JSON null is not taken as a value.
 */
internal fun JSONObject?.optStringOrBlank(vararg names: String): String {
    val target = this ?: return ""
    names.forEach { name ->
        val value = target.optString(name).trim()
        if (value.isNotBlank() && value != "null") return value
    }
    return ""
}

/**
 * Normalizes a due date to dd.MM.yyyy. Blank or "---" gives an empty string, and text that matches
 * no format is returned trimmed as is.
 */
internal fun String.toTaskDisplayDateOrBlank(): String {
    val raw = trim()
    if (raw.isBlank() || raw == "---") return ""

    val today = LocalDate.now()
    // Three Russian relative words map to today plus 0, 1 or 2 days, using the device's current
    // date.
    val relativeDate = when (raw.lowercase(Locale.getDefault())) {
        "сегодня" -> today
        "завтра" -> today.plusDays(1)
        "послезавтра" -> today.plusDays(2)
        else -> null
    }
    if (relativeDate != null) return relativeDate.format(TASK_DISPLAY_DATE_FORMATTER)

    // Only the first ten characters are parsed as ISO yyyy-MM-dd, so a value with a trailing time
    // part still parses.
    val isoPrefix = raw.take(10)
    runCatching { LocalDate.parse(isoPrefix) }.getOrNull()?.let {
        return it.format(TASK_DISPLAY_DATE_FORMATTER)
    }

    // Dotted and slashed day-month-year forms are tried in order, and the first that parses wins.
    val russianPatterns = listOf("d.M.yyyy", "dd.MM.yyyy", "d/M/yyyy", "dd/MM/yyyy")
    russianPatterns.forEach { pattern ->
        val parsed = runCatching { LocalDate.parse(raw, DateTimeFormatter.ofPattern(pattern)) }.getOrNull()
        if (parsed != null) return parsed.format(TASK_DISPLAY_DATE_FORMATTER)
    }

    return raw
}

/**
 * Text log of a quick draft: the timing log first when present, then the original text, draft
 * metadata, standardized text, optional executor diagnostics and raw JSON, with blanks shown as
 * "<empty>".
 */
internal fun buildQuickCommandDraftDebugLog(
    originalText: String,
    draft: AiCommandDraftResult,
    executorDiagnostic: String = "",
    timingLog: String = ""
): String {
    return buildString {
        if (timingLog.isNotBlank()) {
            append(timingLog)
            append("\n\n")
        }
        appendLine("SkyCatsFit AI Helper quick command debug log")
        appendLine("Stage: create command draft")
        appendLine("Original/editable command text:")
        appendLine(originalText.ifBlank { "<empty>" })
        appendLine()
        appendLine("Draft action: ${draft.action}")
        appendLine("Draft canExecute: ${draft.canExecute}")
        appendLine("Draft confidence: ${draft.confidence}")
        appendLine("Draft missingFields: ${draft.missingFields.joinToString().ifBlank { "<none>" }}")
        appendLine()
        appendLine("Draft standardizedText:")
        appendLine(draft.standardizedText.ifBlank { "<empty>" })
        appendLine()
        if (executorDiagnostic.isNotBlank()) {
            appendLine("Executor diagnostics preview:")
            appendLine(executorDiagnostic)
            appendLine()
        }
        appendLine("Draft raw JSON:")
        appendLine(draft.rawJson.ifBlank { "<empty>" })
    }.trim()
}

/**
 * Execution-stage version of the quick log; it adds the execution result and executor diagnostics
 * before the draft text and JSON.
 */
internal fun buildQuickDebugLog(
    originalCommandText: String,
    draft: AiCommandDraftResult,
    executionMessage: String,
    executorDebugLog: String,
    timingLog: String = ""
): String {
    return buildString {
        if (timingLog.isNotBlank()) {
            append(timingLog)
            append("\n\n")
        }
        appendLine("SkyCatsFit AI Helper quick command debug log")
        appendLine("Stage: execute quick command")
        appendLine("Original/editable command text:")
        appendLine(originalCommandText.ifBlank { "<empty>" })
        appendLine()
        appendLine("Draft action: ${draft.action}")
        appendLine("Draft canExecute: ${draft.canExecute}")
        appendLine("Draft confidence: ${draft.confidence}")
        appendLine("Draft missingFields: ${draft.missingFields.joinToString().ifBlank { "<none>" }}")
        appendLine()
        appendLine("Execution result:")
        appendLine(executionMessage.ifBlank { "<empty>" })
        // The diagnostics block is left out entirely when there is nothing to show.
        if (executorDebugLog.isNotBlank()) {
            appendLine()
            appendLine("Executor diagnostics:")
            appendLine(executorDebugLog)
        }
        appendLine()
        appendLine("Draft standardizedText:")
        appendLine(draft.standardizedText.ifBlank { "<empty>" })
        appendLine()
        appendLine("Draft raw JSON:")
        appendLine(draft.rawJson.ifBlank { "<empty>" })
    }.trim()
}

/**
 * Failure-stage quick log: timing, the command text and the error, each blank shown as "<empty>".
 */
internal fun buildQuickFailureDebugLog(
    commandText: String,
    errorMessage: String,
    timingLog: String = ""
): String {
    return buildString {
        if (timingLog.isNotBlank()) {
            append(timingLog)
            append("\n\n")
        }
        appendLine("SkyCatsFit AI Helper quick command debug log")
        appendLine("Stage: failure")
        appendLine("Original/editable command text:")
        appendLine(commandText.ifBlank { "<empty>" })
        appendLine()
        appendLine("Error:")
        appendLine(errorMessage.ifBlank { "<empty>" })
    }.trim()
}
