package com.vallarix.fittrainer.ui.ai

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.ai.command.AiCommandExecutor
import com.vallarix.fittrainer.ai.command.AiHelperCommandRepository
import com.vallarix.fittrainer.ai.command.AiPreparedCommandDraft
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AiHelperViewModel : ViewModel() {

    companion object

    private val _uiState = MutableStateFlow(AiHelperUiState())

    private var commandRepository: AiHelperCommandRepository? = null
    private var commandExecutor: AiCommandExecutor? = null
    private var quickExecuteJob: Job? = null

    /**
     * Выполнение AI-команды из быстрого диалога AI-помощника по кнопке «Выполнить».
     *
     * - если текст запроса был отредактирован вручную или JSON команды пуст, команду сначала создаём заново;
     * - команда add_task не сохраняется, а открывает страницу новой задачи с заполненным черновиком;
     * - остальные команды выполняются сразу.
     */
    fun executeQuickCommand() {
        val state = _uiState.value

        // A blank request does nothing. So does pressing again while a run is in progress, because
        // isQuickBusy stays true until onSuccess or onFailure clears it.
        if (state.quickCommandText.isBlank() || state.isQuickBusy) return

        // Without a repository no job is started. Only the result and error texts change, and
        // isQuickBusy is left as it was.
        val repository = commandRepository ?: run {
            _uiState.value = state.copy(
                quickCommandResultText = uiString(R.string.ai_helper_vm_return_home_try_again),
                quickCommandErrorMessage = uiString(R.string.ai_helper_vm_ai_commands_no_context)
            )
            return
        }

        val executor = commandExecutor ?: run {
            _uiState.value = state.copy(
                quickCommandResultText = uiString(R.string.ai_helper_vm_return_home_try_again),
                quickCommandErrorMessage = uiString(R.string.ai_helper_vm_command_no_context)
            )
            return
        }

        // Any earlier job is cancelled before the new one is stored, so only one execution writes
        // to the state at a time.
        quickExecuteJob?.cancel()

        markQuickTiming("quick_execute_pressed", "Пользователь нажал «Выполнить».")
        // Results, logs and errors from the previous run are cleared before the new run starts.
        _uiState.value = state.copy(
            quickCommandErrorMessage = null,
            quickCommandDebugLog = "",
            quickCommandResultSuccess = false,
            quickCommandResultText = uiString(R.string.ai_helper_vm_checking_edited_running),
            quickCommandResultDebugText = "",
            isQuickBusy = true
        )

        quickExecuteJob = viewModelScope.launch {
            runCatching {
                // The state is read again inside the coroutine rather than using the snapshot
                // taken before launch, so the branch below sees the cleared, busy state.
                val currentState = _uiState.value
                // The stored JSON is reused only when the text has not been edited by hand and the
                // JSON is non-blank. In every other case the AI is asked again for a new command
                // from the current text.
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
                // Both branches go through preview preparation. The preview's fields are then
                // copied over resultDraft for the debug log and supply the JSON that is actually
                // executed.
                val previewDraft = executor.prepareCommandDraftForPreview(resultDraft.rawJson)
                markQuickTiming(
                    stage = "execute_preview_end",
                    detail = "action=${previewDraft.action}; canExecute=${previewDraft.canExecute}"
                )

                // An add_task command is never passed to executor.execute, so nothing is saved. It
                // returns a non-null taskDraft instead, which closes the quick dialog when the
                // state is applied and lets the new task page open pre-filled.
                if (previewDraft.action == "add_task") {
                    markQuickTiming(
                        stage = "task_draft_open",
                        detail = "Открываем стандартную страницу новой задачи без автосохранения."
                    )
                    val timingLog = buildQuickTimingLogSnapshot()
                    return@runCatching AiCommandExecutionResultForQuick(
                        success = true,
                        message = uiString(R.string.ai_helper_vm_task_page_opened_filled),
                        displayText = previewDraft.toQuickDisplayText(),
                        rawJson = previewDraft.rawJson,
                        debugLog = buildQuickDebugLog(
                            sourceText = currentState.quickCommandText,
                            draft = resultDraft.copy(
                                standardizedText = previewDraft.standardizedText,
                                rawJson = previewDraft.rawJson,
                                action = previewDraft.action,
                                canExecute = previewDraft.canExecute,
                                confidence = previewDraft.confidence,
                                missingFields = previewDraft.missingFields
                            ),
                            executionTitle = uiString(R.string.ai_helper_vm_task_page_opened_not_saved),
                            executionLog = previewDraft.debugLog,
                            timingLog = timingLog
                        ),
                        taskDraft = parseTaskDraftFromCommandJson(previewDraft.rawJson)
                    )
                }

                markQuickTiming("room_execute_start")
                val executionResult = executor.execute(previewDraft.rawJson)
                markQuickTiming(
                    stage = "room_execute_end",
                    detail = "success=${executionResult.success}; messageChars=${executionResult.message.length}"
                )
                val timingLog = buildQuickTimingLogSnapshot()

                AiCommandExecutionResultForQuick(
                    success = executionResult.success,
                    message = executionResult.message,
                    displayText = previewDraft.toQuickDisplayText(),
                    rawJson = previewDraft.rawJson,
                    debugLog = buildQuickDebugLog(
                        sourceText = currentState.quickCommandText,
                        draft = resultDraft.copy(
                            standardizedText = previewDraft.standardizedText,
                            rawJson = previewDraft.rawJson,
                            action = previewDraft.action,
                            canExecute = previewDraft.canExecute,
                            confidence = previewDraft.confidence,
                            missingFields = previewDraft.missingFields
                        ),
                        executionTitle = executionResult.message,
                        executionLog = listOf(
                            previewDraft.debugLog,
                            executionResult.debugLog
                        ).filter { it.isNotBlank() }.joinToString("\n\n"),
                        timingLog = timingLog
                    )
                )
            }.onSuccess { quickExecution ->
                val currentState = _uiState.value
                _uiState.value = currentState.copy(
                    quickCommandDialogVisible = if (quickExecution.taskDraft != null) false else currentState.quickCommandDialogVisible,
                    quickCommandText = quickExecution.displayText.ifBlank { _uiState.value.quickCommandText },
                    quickCommandJson = quickExecution.rawJson,
                    quickCommandTextEdited = false,
                    quickCommandErrorMessage = if (quickExecution.success) null else quickExecution.message,
                    quickCommandDebugLog = quickExecution.debugLog,
                    quickCommandResultSuccess = quickExecution.success,
                    quickCommandResultText = if (quickExecution.success) {
                        if (quickExecution.taskDraft != null) {
                            uiString(R.string.ai_helper_vm_opening_new_task_page)
                        } else {
                            uiString(R.string.ai_helper_vm_done_preparing_next_context)
                        }
                    } else {
                        uiString(R.string.ai_helper_vm_command_failed_edit_retry)
                    },
                    quickCommandResultDebugText = quickExecution.message,
                    isQuickBusy = false,
                    taskDraft = quickExecution.taskDraft
                )
                // The next AI context is prepared only after a successful real execution. An
                // opened task draft has saved nothing, so it does not trigger this.
                if (quickExecution.success && quickExecution.taskDraft == null) {
                    prepareNextAiContextAfterSuccessfulExecution(
                        reason = "quick_execute_success",
                        executedCommandJson = quickExecution.rawJson,
                        executionMessage = quickExecution.message
                    )
                }
            }.onFailure { error ->
                markQuickTiming("quick_execute_failed", error.message ?: uiString(R.string.ai_helper_vm_unknown_execution_error))
                // The normalized text is used for the error field, the failure log and the debug
                // text alike. The timing marker above records the raw message.
                val message = normalizeErrorMessage(error.message ?: uiString(R.string.ai_helper_vm_unknown_execution_error))
                _uiState.value = _uiState.value.copy(
                    quickCommandResultText = uiString(R.string.ai_helper_vm_execution_error),
                    quickCommandErrorMessage = message,
                    quickCommandDebugLog = buildQuickFailureDebugLog(
                        sourceText = _uiState.value.quickCommandText,
                        message = message,
                        timingLog = buildQuickTimingLogSnapshot()
                    ),
                    quickCommandResultSuccess = false,
                    quickCommandResultDebugText = message,
                    isQuickBusy = false
                )
            }

            // The field is cleared once the run ends, whether it succeeded or failed.
            quickExecuteJob = null
        }
    }

    /**
     * This applies an already prepared add_task draft directly, without a further AI call or
     * execution. It closes the dialog and preview, stops quickTgListening, and reports
     * sourceMessage as both the result and the debug text.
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
            quickCommandErrorMessage = null,
            quickCommandResultSuccess = true,
            quickCommandResultText = sourceMessage,
            quickCommandResultDebugText = sourceMessage,
            quickTgListening = false,
            isQuickBusy = false,
            taskDraft = taskDraft
        )
    }

}
