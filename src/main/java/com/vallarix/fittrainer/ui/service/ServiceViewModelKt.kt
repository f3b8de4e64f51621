/*
 * Turns an undo-history snapshot into a one-line status message in Russian or English; the JvmName
 * annotation fixes the class name that Java callers see.
 */
@file:JvmName("ServiceViewModelKt")

package com.vallarix.fittrainer.ui.service

import com.vallarix.fittrainer.data.repository.UndoHistoryUiState

internal fun buildUndoHistoryStatusText(
    state: UndoHistoryUiState,
    isRussian: Boolean,
): String {
    // Cases are checked in order: zero or less means empty, exactly one means only the initial
    // state, and otherwise the position is shown. For example, position 3 with 5 saved gives
    // "Current position: 3 of 5."
    return when {
        state.savedCount <= 0 ->
            uiText(
                isRussian = isRussian,
                ru = "История изменений пока пустая.",
                en = "Change history is empty.",
            )

        state.savedCount == 1 ->
            uiText(
                isRussian = isRussian,
                ru = "Сохранено начальное состояние базы.",
                en = "Initial database state saved.",
            )

        else ->
            uiText(
                isRussian = isRussian,
                ru = "Текущая позиция: ${state.currentPosition} из ${state.savedCount}.",
                en = "Current position: ${state.currentPosition} of ${state.savedCount}.",
            )
    }
}

/**
 * File-private helper that takes the language flag explicitly, because this function has no model
 * to ask.
 */
private fun uiText(
    isRussian: Boolean,
    ru: String,
    en: String,
): String {
    return if (isRussian) ru else en
}
