/*
 * Holds one undo history entry's file name, title, timestamp and hash.
 */
package com.vallarix.fittrainer.data.repository

internal data class UndoHistoryItem(
    val fileName: String = "",
    val title: String = "",
    val createdAt: Long = 0L,
    val hash: String = ""
)
