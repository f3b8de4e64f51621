/*
 * Restores a full backup from a user-selected file. The file is read as UTF-8 text through the
 * content resolver and passed whole to the backup repository's restore routine, and the result is
 * reported through the model's status text. The flow matches the CoachArea import, with its own
 * messages.
 */
package com.vallarix.fittrainer.ui.service

import android.content.Context
import android.net.Uri

import kotlin.text.Charsets

internal suspend fun restoreBackupFromUri(
    context: Context,
    uri: Uri,
    model: ServiceViewModel,
) {
    try {
        // A null stream becomes an IllegalArgumentException that the catch below turns into status
        // text, so a failure while opening or reading the file is reported rather than passed up
        // to the caller.
        val json = context.contentResolver.openInputStream(uri)?.bufferedReader(Charsets.UTF_8)?.use { reader ->
            reader.readText()
        } ?: throw IllegalArgumentException(
            model.uiText(
                "Не удалось открыть выбранный файл.",
                "Could not open the selected file.",
            ),
        )

        // The whole file is held in memory as one string before the repository receives it.
        val result = model.backupRepository.restoreBackupFromJsonText(json)

        model.setStatusText(
            buildString {
                append(result.message)
                append("\n\n")
                append(
                    model.uiText(
                        "Источник:",
                        "Source:",
                    ),
                )
                append('\n')
                // The full URI string is appended, so the user can see which file the backup came
                // from.
                append(uri.toString())
            },
        )
    } catch (e: Exception) {
        model.setStatusText(
            buildString {
                append(
                    model.uiText(
                        "Ошибка при восстановлении backup из выбранного файла.",
                        "Could not restore backup from the selected file.",
                    ),
                )
                append("\n\n")
                // Uses toString when the message is null, so the error always carries some detail.
                append(e.message ?: e.toString())
            },
        )
    }
}
