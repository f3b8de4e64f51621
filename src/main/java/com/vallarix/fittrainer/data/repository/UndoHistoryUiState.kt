/*
 * Snapshot of undo history for display; defaults describe an empty history, nothing to undo or
 * redo, maxCount 10.
 */
package com.vallarix.fittrainer.data.repository

data class UndoHistoryUiState(
    val savedCount: Int = 0,
    val maxCount: Int = 10,
    val currentPosition: Int = 0,
    val progress: Float = 0f,
    val canUndo: Boolean = false,
    val canRedo: Boolean = false,
    val currentTitle: String = "",
    val lastTitle: String = "",
    val currentTimeText: String = ""
)
