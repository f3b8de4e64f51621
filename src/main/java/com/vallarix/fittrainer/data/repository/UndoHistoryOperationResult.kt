/*
 * Bundles an undo-history operation's success flag, message and resulting state snapshot.
 */
package com.vallarix.fittrainer.data.repository

data class UndoHistoryOperationResult(
    val success: Boolean,
    val message: String,
    val state: UndoHistoryUiState
)
