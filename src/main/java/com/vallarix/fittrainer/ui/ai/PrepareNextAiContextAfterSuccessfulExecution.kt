/*
 * After a successful command, this prepares AI context for the next one. It first tries an
 * incremental delta, but only when the repository reports a ready snapshot and no checkpoint
 * refresh is due. If the delta is skipped, throws, or comes back not ready, it marks the snapshot
 * dirty and builds a full snapshot. Each stage leaves timing marks and a debug section. The quick
 * status message changes only while the quick command dialog is visible for an executed command.
 * Cancellation is rethrown from both failure branches, and both normal exits clear
 * contextSnapshotJob.
 */
package com.vallarix.fittrainer.ui.ai

import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.ai.command.AiHelperCommandRepository
import kotlinx.coroutines.CancellationException

/**
 * После успешной команды пытается подготовить context delta для следующей команды,
 * а если delta не готова или checkpoint требует обновления — готовит новый
 * полный snapshot.
 */
internal suspend fun AiHelperViewModel.prepareNextAiContextAfterSuccessfulExecution(
    repository: AiHelperCommandRepository,
    reason: String,
    executedCommandJson: String,
    executionMessage: String,
) {
    // This stays false when the delta is skipped, throws, or returns isReady = false, and each of
    // those cases falls through to the full snapshot path.
    var deltaWasPrepared = false

    // A delta is tried only when a snapshot already exists and no checkpoint refresh is due.
    // Anything thrown inside the block, cancellation aside, goes to onFailure, which leads to a full
    // snapshot.
    if (repository.isContextSnapshotReady() && !repository.shouldRefreshFullSnapshotBeforeDelta()) runCatching {
        // The start mark comes before the suspending repository call, so the paired end or failed
        // stage brackets it.
        markQuickTiming(
            stage = "context_delta_prepare_start",
            detail = reason
        )

        repository.prepareContextDeltaWithTiming(
            reason,
            executedCommandJson,
            executionMessage
        )
    }.onSuccess { deltaResult ->
        deltaWasPrepared = deltaResult.isReady
        // The timing log is kept even for a not-ready delta, so its timing still shows before the
        // full snapshot runs.
        addQuickTimingSection(
            title = "Context delta prepare timing:",
            body = deltaResult.timingLog
        )

        markQuickTiming(
            stage = "context_delta_prepare_end",
            detail = "ready=${deltaResult.isReady}; responseId=${safeResponseIdForUiLog(deltaResult.responseId)}; deltaCount=${deltaResult.deltaCount}; ${deltaResult.usageSummary}"
        )

        // trim() drops the trailing newline left by the last appendLine.
        appendQuickDebugSection(
            title = uiText("AI context delta для следующей команды", "AI context delta for the next command"),
            body = buildString {
                appendLine(uiText("Готов: ${if (deltaResult.isReady) "да" else "нет"}", "Ready: ${if (deltaResult.isReady) "yes" else "no"}"))
                appendLine("responseId: ${safeResponseIdForUiLog(deltaResult.responseId)}")
                appendLine("deltaCount: ${deltaResult.deltaCount}")
                appendLine(deltaResult.usageSummary)
                appendLine()
                appendLine(deltaResult.timingLog)
            }.trim()
        )

        val currentState = _uiState.value
        // Read the state again after the suspending call. The status message changes only for a ready
        // delta while the dialog is still open for an executed command; otherwise the state is left alone.
        if (deltaResult.isReady && currentState.quickCommandDialogVisible && currentState.quickCommandExecuted) _uiState.value = currentState.copy(
            quickStatusMessage = uiString(R.string.ai_helper_vm_context_delta_ready),
        )
    }.onFailure { error ->
        if (error is CancellationException) throw error
        // With no exception message, a localized unknown-delta-error string is used instead, and
        // either text goes through normalizeErrorMessage. The error is swallowed, so
        // deltaWasPrepared stays false.
        val safeError = normalizeErrorMessage(
            error.message ?: uiString(R.string.ai_helper_vm_unknown_ai_delta_error)
        )

        markQuickTiming(
            stage = "context_delta_prepare_failed",
            detail = safeError
        )

        appendQuickDebugSection(
            title = uiText("AI context delta для следующей команды", "AI context delta for the next command"),
            body = uiText(
                "Delta не применена. Будет подготовлен полный snapshot. Ошибка: $safeError",
                "Delta was not applied. A full snapshot will be prepared. Error: $safeError"
            )
        )
    }
    else markQuickTiming(
        stage = "context_delta_prepare_skipped",
        detail = "ready=${repository.isContextSnapshotReady()}; " +
            "checkpoint=${repository.shouldRefreshFullSnapshotBeforeDelta()}; " +
            "state=${repository.describeContextSnapshotState()}"
    )

    // Only a delta result with isReady = true counts as prepared and skips the full
    // snapshot.
    if (deltaWasPrepared) {
        // The job reference is cleared on this early return too, so the job is cleared on both
        // normal exits.
        contextSnapshotJob = null
        return
    }

    // For example, reason "quick_command" gives "quick_command_full_snapshot_required", which is
    // used for both the dirty mark and the snapshot request.
    val resetReason = "${reason}_full_snapshot_required"

    /*
     * Полный snapshot нужен, только если delta не подготовлена:
     * она упала или была пропущена.
     */
    repository.markContextSnapshotDirty(resetReason)
    // The state description is logged right after marking dirty, so the trace shows the state
    // before the rebuild starts.
    markQuickTiming(
        stage = "context_snapshot_marked_dirty",
        detail = repository.describeContextSnapshotState()
    )

    // Once reached, this always runs. A failure other than cancellation is logged and swallowed,
    // so the function still returns normally.
    runCatching {
        markQuickTiming(
            stage = "context_snapshot_prepare_start",
            detail = resetReason
        )

        repository.prepareContextSnapshotWithTiming(
            resetReason
        )
    }.onSuccess { context ->
        addQuickTimingSection(
            title = "Context snapshot prepare timing:",
            body = context.timingLog
        )
        markQuickTiming(
            stage = "context_snapshot_prepare_end",
            detail = "ready=${context.isReady}; reused=${context.wasReused}; responseId=${safeResponseIdForUiLog(context.responseId)}; chars=${context.contextChars}; ${context.usageSummary}"
        )

        appendQuickDebugSection(
            title = uiText("AI context snapshot для следующей команды", "AI context snapshot for the next command"),
            body = buildString {
                appendLine(uiText("Готов: ${if (context.isReady) "да" else "нет"}", "Ready: ${if (context.isReady) "yes" else "no"}"))
                appendLine(uiText("Повторно использован: ${if (context.wasReused) "да" else "нет"}", "Reused: ${if (context.wasReused) "yes" else "no"}"))
                appendLine("responseId: ${safeResponseIdForUiLog(context.responseId)}")
                appendLine("contextChars: ${context.contextChars}")
                appendLine(context.usageSummary)
                appendLine()
                appendLine(context.timingLog)
            }.trim()
        )

        // State is read fresh after the suspending snapshot call, and it changes only when the
        // dialog is visible and its command was executed.
        val currentState = _uiState.value

        if (currentState.quickCommandDialogVisible && currentState.quickCommandExecuted) _uiState.value = currentState.copy(
            quickStatusMessage = uiString(R.string.ai_helper_vm_full_snapshot_ready)
        )

    }.onFailure { error ->
        if (error is CancellationException) throw error
        // This uses the same fallback and normalization as the delta branch, but with the
        // context-prepare error string.
        val safeError = normalizeErrorMessage(error.message ?: uiString(R.string.ai_helper_vm_unknown_context_prepare_error))

        markQuickTiming(
            stage = "context_snapshot_prepare_failed",
            detail = safeError
        )

        appendQuickDebugSection(
            title = uiText("AI context snapshot для следующей команды", "AI context snapshot for the next command"),
            body = uiText(
                "Не удалось подготовить snapshot. Следующая команда автоматически пойдёт старым полным prompt-ом. Ошибка: $safeError",
                "Could not prepare the snapshot. The next command will automatically use the old full-prompt mode. Error: $safeError"
            )
        )
    }

    // This is reached after either outcome of the snapshot preparation.
    contextSnapshotJob = null
}
