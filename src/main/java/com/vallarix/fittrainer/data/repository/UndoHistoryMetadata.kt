/*
 * Pairs undo history entries with a current position index, -1 by default.
 */
package com.vallarix.fittrainer.data.repository

internal data class UndoHistoryMetadata(
    val currentIndex: Int = -1,
    val items: List<UndoHistoryItem> = emptyList()
)
