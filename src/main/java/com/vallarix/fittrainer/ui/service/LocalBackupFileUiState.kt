/*
 * Turns a repository backup record into display strings. The name and path pass through unchanged,
 * the backup type becomes a Russian or English label chosen by a flag, and the byte count becomes
 * a short size text.
 */
package com.vallarix.fittrainer.ui.service

import com.vallarix.fittrainer.data.repository.LocalBackupFile
import com.vallarix.fittrainer.data.repository.LocalBackupType

data class LocalBackupFileUiState(
    val fileName: String,
    val displayName: String,
    val typeLabel: String,
    val sizeText: String,
    val absolutePath: String
) {
    companion object {
        /**
         * Callers that omit isRussian get Russian labels, because the flag defaults to true.
         */
        fun fromFile(file: LocalBackupFile, isRussian: Boolean = true): LocalBackupFileUiState {
            return LocalBackupFileUiState(
                fileName = file.fileName,
                displayName = file.displayName,
                typeLabel = when (file.type) {
                    LocalBackupType.AUTOMATIC -> uiText(
                        isRussian = isRussian,
                        russian = "автоматический",
                        english = "automatic"
                    )

                    LocalBackupType.MANUAL -> uiText(
                        isRussian = isRussian,
                        russian = "ручной",
                        english = "manual"
                    )

                    LocalBackupType.LEGACY -> uiText(
                        isRussian = isRussian,
                        russian = "старый",
                        english = "legacy"
                    )
                },
                sizeText = formatBackupSize(file.sizeBytes),
                absolutePath = file.absolutePath
            )
        }

        private fun formatBackupSize(sizeBytes: Long): String {
            return when {
                // Thresholds are checked largest first. For example, 1536 bytes skips the megabyte
                // branch and becomes 1.5 KB, while 1048576 bytes becomes 1.0 MB.
                sizeBytes >= 1024L * 1024L -> {
                    // String.format uses the default locale, so the decimal separator can vary by
                    // device.
                    String.format("%.1f MB", sizeBytes / 1024.0 / 1024.0)
                }

                sizeBytes >= 1024L -> {
                    String.format("%.1f KB", sizeBytes / 1024.0)
                }

                else -> {
                    "$sizeBytes bytes"
                }
            }
        }

        private fun uiText(
            isRussian: Boolean,
            russian: String,
            english: String
        ): String {
            return if (isRussian) russian else english
        }
    }
}
