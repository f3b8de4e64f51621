package com.vallarix.fittrainer.ui.ai

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.ai.command.AiCommandExecutor
import com.vallarix.fittrainer.ai.command.AiHelperCommandRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

class AiHelperViewModel : ViewModel() {
    companion object

    private var commandExecutor: AiCommandExecutor? = null
    private var commandRepository: AiHelperCommandRepository? = null
    private var quickCommandJob: Job? = null
    private val _uiState = MutableStateFlow(AiHelperUiState())

    /**
     * Parses a command's JSON into a task draft. JSON that does not parse yields an empty draft.
     * Each field is taken from "fields" first, then from the alias keys in "compactRaw".
     */
    private fun parseTaskDraftFromCommandJson(rawJson: String): AiTaskDraftUiState {
        val root = runCatching { JSONObject(rawJson) }.getOrNull() ?: return AiTaskDraftUiState()
        val fields = root.optJSONObject("fields")
        val compact = root.optJSONObject("compactRaw")

        var title = optFieldValue(fields, "taskTitle")
        if (title.isBlank()) {
            title = optStringOrBlank(compact, "taskTitle", "task_title", "title", "taskName", "task", "name")
        }
        // The last fallback for the title is the standardized sentence without its lead-in, so
        // "New task: Buy milk." becomes "Buy milk". The prefix is only removed when the text
        // starts with it exactly.
        if (title.isBlank()) {
            title = root.optString("standardizedText")
                .removePrefix("Новая задача:")
                .removePrefix("New task:")
                .trim()
                .trimEnd('.')
        }

        var note = optFieldValue(fields, "taskNote")
        if (note.isBlank()) {
            note = optStringOrBlank(compact, "taskNote", "task_note", "note", "notes", "comment", "message")
        }

        var dueDate = optFieldValue(fields, "dueDate")
        if (dueDate.isBlank()) {
            dueDate = optStringOrBlank(compact, "dueDate", "due_date", "expectedDate", "expected_date", "dueAt", "due_at")
        }

        // The due date is passed through toTaskDisplayDateOrBlank, so a value it cannot convert
        // may come back blank.
        return AiTaskDraftUiState(
            title = title.trim(),
            note = note.trim(),
            dueDate = toTaskDisplayDateOrBlank(dueDate),
        )
    }

    private fun createQuickCommandFromRecognizedText(text: String) {
        markQuickTiming("create_quick_command_entered", "rawChars=${text.length}")
        val cleanText = text.trim()
        // Blank recognized text never reaches the repository. The earlier command JSON is cleared
        // so a stale command cannot be run.
        if (cleanText.isBlank()) {
            markQuickTiming("create_quick_command_empty_text")
            _uiState.value = _uiState.value.copy(
                isQuickSession = true,
                isLoadingQuickCommand = false,
                quickCreatedCommandText = "",
                commandRawJson = "",
                quickPreviewText = uiString(R.string.ai_helper_vm_openai_empty_text_retry),
                errorMessage = uiString(R.string.ai_helper_vm_recognized_text_empty),
                debugLog = buildQuickFailureDebugLog(
                    sourceText = "",
                    reason = uiString(R.string.ai_helper_vm_recognized_text_empty),
                    timingLog = buildQuickTimingLogSnapshot(),
                ),
            )
            return
        }

        val repository = commandRepository
        // Without a repository the recognized text is kept as the created command, so the user can
        // still edit it.
        if (repository == null) {
            _uiState.value = _uiState.value.copy(
                isQuickSession = true,
                isLoadingQuickCommand = false,
                quickCreatedCommandText = cleanText,
                quickPreviewText = uiString(R.string.ai_helper_vm_could_not_create_command),
                errorMessage = uiString(R.string.ai_helper_vm_ai_commands_no_context),
                debugLog = buildQuickFailureDebugLog(
                    sourceText = cleanText,
                    reason = uiString(R.string.ai_helper_vm_ai_commands_no_context),
                    timingLog = buildQuickTimingLogSnapshot(),
                ),
            )
            return
        }

        // Cancels any earlier request so its result does not overwrite the state of this one.
        quickCommandJob?.cancel()

        markQuickTiming("quick_command_dialog_visible", uiString(R.string.ai_helper_vm_command_dialog_creation_mode))
        // Resets the earlier result, success message and task-open flag before loading, so none of
        // them show while the new command is built.
        _uiState.value = _uiState.value.copy(
            isQuickSession = true,
            isLoadingQuickCommand = true,
            isExecutingQuickCommand = false,
            errorMessage = null,
            quickPreviewText = uiString(R.string.ai_helper_vm_creating_command_from_text),
            commandRawJson = "",
            quickCreatedCommandText = "",
            debugLog = "",
            shouldOpenTaskCreateFromQuickDraft = false,
            quickSuccessMessage = "",
        )

        quickCommandJob = viewModelScope.launch {
            // Any exception from the repository or the executor goes to onFailure, which shows the
            // raw text for manual editing.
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
                val preparedForPreview = commandExecutor?.prepareCommandDraftForPreview(timedDraft.draft.rawJson)
                markQuickTiming("executor_preview_end", "hasPrepared=${preparedForPreview != null}")
                timedDraft.draft to preparedForPreview
            }.onSuccess { (repositoryDraft, preparedForPreview) ->
                val draft = preparedForPreview?.toDraftResultFallback(repositoryDraft) ?: repositoryDraft
                val shouldAutoRunButNotExecutable =
                    draft.action == "add_task" && draft.canExecute && draft.rawJson.isNotBlank()
                // An executable add_task command is not run here. It opens the standard new-task
                // page filled from the JSON, with the preview marked not executable.
                if (shouldAutoRunButNotExecutable) {
                    val taskDraft = parseTaskDraftFromCommandJson(draft.rawJson)
                    markQuickTiming("quick_task_draft_ready", uiString(R.string.ai_helper_vm_open_standard_new_task))
                    _uiState.value = _uiState.value.copy(
                        isQuickSession = false,
                        isLoadingQuickCommand = false,
                        quickCreatedCommandText = draft.toQuickDisplayText(),
                        commandRawJson = draft.rawJson,
                        isExecutingQuickCommand = false,
                        isQuickPreviewExecutable = false,
                        quickTaskDraft = taskDraft,
                        shouldOpenTaskCreateFromQuickDraft = true,
                        quickSuccessMessage = uiString(R.string.ai_helper_vm_task_page_opened_filled),
                        quickPreviewText = uiString(R.string.ai_helper_vm_opening_new_task_page),
                        debugLog = buildQuickCommandDraftDebugLog(
                            sourceText = cleanText,
                            draft = draft,
                            executorDiagnosis = "",
                            timingLog = buildQuickTimingLogSnapshot(),
                        ),
                        errorMessage = null,
                    )
                    return@onSuccess
                }

                val shouldTryExecutorTargetResolve = canAttemptExecutorTargetResolution(draft)
                // The executor's own preview log comes first. diagnoseCommand is only called for a
                // non-executable draft whose target may still be resolved; otherwise the diagnosis
                // is empty.
                val executorDiagnosis = when {
                    preparedForPreview?.debugLog != null -> preparedForPreview.debugLog
                    !draft.canExecute && shouldTryExecutorTargetResolve -> {
                        markQuickTiming("executor_diagnose_start")
                        val diagnosis = commandExecutor?.diagnoseCommand(draft.rawJson).orEmpty()
                        markQuickTiming("executor_diagnose_end", "chars=${diagnosis.length}")
                        diagnosis
                    }
                    else -> ""
                }
                markQuickTiming("quick_command_ready", "action=${draft.action}; canExecute=${draft.canExecute}")
                // The snapshot is taken after the final mark, so the log includes
                // quick_command_ready.
                val finalTimingLog = buildQuickTimingLogSnapshot()
                _uiState.value = _uiState.value.copy(
                    isLoadingQuickCommand = false,
                    quickCreatedCommandText = draft.toQuickDisplayText(),
                    commandRawJson = draft.rawJson,
                    isExecutingQuickCommand = false,
                    isQuickPreviewExecutable = draft.canExecute,
                    quickPreviewText = when {
                        draft.canExecute -> uiString(R.string.ai_helper_vm_command_ready_review_run)
                        // When the target can still be resolved, only this hint is shown and
                        // errorMessage stays null.
                        shouldTryExecutorTargetResolve -> uiString(R.string.ai_helper_vm_target_training_not_exact)
                        else -> uiString(R.string.ai_helper_vm_command_needs_clarification_repeat)
                    },
                    errorMessage = when {
                        // Otherwise the missing fields are listed, or a generic message is shown
                        // when the list is empty.
                        draft.canExecute -> null
                        shouldTryExecutorTargetResolve -> null
                        else -> uiString(R.string.ai_helper_vm_missing_fields, draft.missingFields.joinToString().ifBlank { uiString(R.string.ai_helper_vm_incomplete_command) })
                    },
                    debugLog = buildQuickCommandDraftDebugLog(
                        sourceText = cleanText,
                        draft = draft,
                        executorDiagnosis = executorDiagnosis,
                        timingLog = finalTimingLog,
                    ),
                )
            }.onFailure { error ->
                markQuickTiming("quick_command_creation_failed", error.message ?: uiString(R.string.ai_helper_vm_unknown_error))
                val finalTimingLog = buildQuickTimingLogSnapshot()
                _uiState.value = _uiState.value.copy(
                    isLoadingQuickCommand = false,
                    quickCreatedCommandText = cleanText,
                    commandRawJson = "",
                    quickPreviewText = uiString(R.string.ai_helper_vm_auto_create_failed_edit_run),
                    errorMessage = normalizeErrorMessage(error.message ?: uiString(R.string.ai_helper_vm_unknown_error)),
                    debugLog = buildQuickFailureDebugLog(
                        sourceText = cleanText,
                        reason = error.message ?: uiString(R.string.ai_helper_vm_unknown_error),
                        timingLog = finalTimingLog,
                    ),
                )
            }
            // Clears the job reference once the request has finished.
            quickCommandJob = null
        }
    }

}
