/*
 * Holds the backup screen's loading and restore flags, its file rows and its status line, with an
 * idle state as the default.
 */
package com.vallarix.fittrainer.ui.service

data class LocalBackupsUiState(
    val isLoading: Boolean = false,
    val isRestoring: Boolean = false,
    val activeRestoreFileName: String = "",
    val files: List<LocalBackupFileUiState> = emptyList(),
    val statusText: String = "Backup пока не загружались."
)
