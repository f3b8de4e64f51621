package com.vallarix.fittrainer.ui.ai

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.ai.command.AiCommandDraftResult
import com.vallarix.fittrainer.ai.command.AiCommandExecutor
import com.vallarix.fittrainer.ai.command.AiPreparedCommandDraft
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Locale

class AiHelperViewModel : ViewModel() {

    private var commandExecutor: AiCommandExecutor? = null

    private var executionJob: Job? = null

    private val _uiState = MutableStateFlow(AiHelperUiState())

    fun executeCommand() {
        val state = _uiState.value
        // Does nothing unless the draft is executable, non-blank and no run is already in
        // progress.
        if (!state.commandCanExecute || state.commandJson.isBlank() || state.isExecutingCommand) {
            return
        }

        val executor = commandExecutor
        // Without an executor no job is started; the state records the failure and asks the user
        // to retry.
        if (executor == null) {
            _uiState.value = state.copy(
                commandExecutionMessage = uiString(R.string.ai_helper_vm_command_no_context),
                commandExecutionSuccess = false,
                errorMessage = uiString(R.string.ai_helper_vm_return_helper_try_again)
            )
            return
        }

        // Cancels any earlier job so a stale run cannot overwrite the state after the new one
        // starts.
        executionJob?.cancel()
        _uiState.value = state.copy(
            isExecutingCommand = true,
            commandExecutionMessage = uiString(R.string.ai_helper_vm_running_command),
            commandExecutionSuccess = false,
            errorMessage = null
        )

        executionJob = viewModelScope.launch {
            runCatching {
                // Reads the command JSON from the current state when the coroutine runs, not from
                // the snapshot taken before launch.
                val preparedDraft = executor.prepareCommandDraftForPreview(_uiState.value.commandJson)
                // Task creation opens the prefilled task page instead of executing the command directly.
                if (preparedDraft.action == "add_task") {
                    // A parse failure here is thrown and reported through onFailure like any
                    // execution error.
                    val taskDraft = parseTaskDraftFromCommandJson(preparedDraft.rawJson)
                    AiCommandExecutionResultForFull(
                        success = true,
                        message = uiString(R.string.ai_helper_vm_task_page_opened_filled),
                        taskDraft = taskDraft
                    )
                } else {
                    val result = executor.execute(preparedDraft.rawJson)
                    AiCommandExecutionResultForFull(
                        success = result.success,
                        message = result.message,
                        debugLog = result.debugLog
                    )
                }
            }.onSuccess { result ->
                _uiState.value = _uiState.value.copy(
                    commandExecutionSuccess = result.success,
                    commandExecutionMessage = result.message,
                    isExecutingCommand = false,
                    successMessage = when {
                        result.success && result.taskDraft != null -> uiString(R.string.ai_helper_vm_opening_new_task_page)
                        result.success -> uiString(R.string.ai_helper_vm_command_done_preparing_context)
                        else -> uiString(R.string.ai_helper_vm_command_not_completed_short)
                    },
                    errorMessage = if (result.success) null else result.message,
                    taskDraft = result.taskDraft
                )
                // The next AI context is prepared only after a command really executed; the
                // add_task path has only opened a page, so it is skipped.
                if (result.success && result.taskDraft == null) {
                    prepareNextAiContextAfterSuccessfulExecution(
                        reason = "helper_screen_execute_success",
                        executedCommandJson = _uiState.value.commandJson,
                        executionMessage = result.message
                    )
                }
            }.onFailure { error ->
                val friendly = normalizeErrorMessage(error.message ?: uiString(R.string.ai_helper_vm_unknown_execution_error))
                _uiState.value = _uiState.value.copy(
                    commandExecutionSuccess = false,
                    commandExecutionMessage = friendly,
                    isExecutingCommand = false,
                    successMessage = uiString(R.string.ai_helper_vm_execution_error),
                    errorMessage = friendly
                )
            }

            // Clears the handle once this job's result or error has been written to the state.
            executionJob = null
        }
    }

    /**
     * Layout is the standardized text, a blank line, then action and executability, with
     * confidence and missing fields only when present; trim drops the final newline.
     */
    private fun AiCommandDraftResult.toDisplayText(): String {
        return buildString {
            append(localizedStandardizedTextForDisplay(rawJson, standardizedText))
            append("\n\n")
            append(uiString(R.string.ai_helper_vm_display_action, toLocalizedActionName(action))).append('\n')
            append(uiString(R.string.ai_helper_vm_display_can_execute, uiString(if (canExecute) R.string.ai_helper_vm_yes else R.string.ai_helper_vm_no))).append('\n')
            if (confidence.isNotBlank()) {
                append(uiString(R.string.ai_helper_vm_display_confidence, toLocalizedConfidenceName(confidence))).append('\n')
            }
            if (missingFields.isNotEmpty()) {
                append(uiString(R.string.ai_helper_vm_missing_fields, missingFields.joinToString())).append('\n')
            }
        }.trim()
    }

    /**
     * Unrecognized action codes are shown raw rather than hidden.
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
     * Matching ignores case using Locale.ROOT, so "HIGH" and "High" map alike regardless of device
     * locale; unknown values are shown as given.
     */
    private fun toLocalizedConfidenceName(confidence: String): String = when (confidence.lowercase(Locale.ROOT)) {
        "high" -> uiString(R.string.ai_helper_vm_confidence_high)
        "medium" -> uiString(R.string.ai_helper_vm_confidence_medium)
        "low" -> uiString(R.string.ai_helper_vm_confidence_low)
        else -> confidence
    }

    private fun AiCommandDraftResult.toQuickDisplayText(): String {
        return localizedStandardizedTextForDisplay(rawJson, standardizedText)
    }

    private fun AiPreparedCommandDraft.toQuickDisplayText(): String {
        return localizedStandardizedTextForDisplay(rawJson, standardizedText)
    }

    private fun localizedStandardizedTextForDisplay(rawJson: String, fallbackText: String): String {
        val fallback = normalizeCommandDisplayText(fallbackText.trim())
        // Russian UI shows the normalized text as is; every other locale tries to rebuild the
        // preview from the JSON.
        if (isRussianUi()) return fallback

        // Unparseable JSON yields a null object and an empty action, so the add_task branch is
        // skipped.
        val json = runCatching { org.json.JSONObject(rawJson) }.getOrNull()
        val action = json?.optString("action").orEmpty()
        if (action == "add_task") {
            val fields = json?.optJSONObject("fields")
            val compactRaw = json?.optJSONObject("compactRaw")
            // Title lookup order is the fields entry, then the first non-blank compactRaw alias,
            // then the raw fallback text with a known prefix and a trailing period removed, so
            // "Задача: Buy mats." becomes "Buy mats".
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
            val dueDateRaw = fields.optFieldValue("dueDate").ifBlank {
                compactRaw.optStringOrBlank("dueDate", "due_date", "expectedDate", "expected_date", "dueAt", "due_at")
            }
            // A blank converted date omits the due-date line.
            val dueDate = dueDateRaw.toTaskDisplayDateOrBlank()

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

        // A non-blank English preview wins; null or blank falls through to relabeling the fallback
        // text.
        val englishFallback = buildEnglishCommandPreview(json, action)
        if (englishFallback?.isNotBlank() == true) {
            return englishFallback
        }

        // Order matters: with ignoreCase, "Задача:" also matches inside "Новая задача:", so the
        // longer label has to be replaced first or it would be half-translated.
        return fallback
            .replace("Новая задача:", "${uiString(R.string.ai_helper_vm_display_new_task)}:", ignoreCase = true)
            .replace("Задача:", "${uiString(R.string.ai_helper_vm_display_task)}:", ignoreCase = true)
            .replace("Тренировка:", "${uiString(R.string.ai_helper_vm_display_training)}:", ignoreCase = true)
            .replace("Дежурство:", "${uiString(R.string.ai_helper_vm_display_duty)}:", ignoreCase = true)
            .replace("Дата выполнения:", "${uiString(R.string.ai_helper_vm_display_due_date_label)}:", ignoreCase = true)
            .replace("Заметка:", "${uiString(R.string.ai_helper_vm_display_note_label)}:", ignoreCase = true)
            .replace("Команда:", "${uiString(R.string.ai_helper_vm_display_command_label)}:", ignoreCase = true)
    }

    companion object
}
