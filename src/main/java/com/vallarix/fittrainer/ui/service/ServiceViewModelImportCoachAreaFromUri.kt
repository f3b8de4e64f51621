/*
 * Reads a user-chosen CoachArea JSON file through the content resolver, passes the whole text to
 * the backup repository's CoachArea import and writes the outcome to the model's status text.
 * Success shows the repository's message followed by the source URI. Any exception, including a
 * file that cannot be opened, becomes an error heading plus the exception's detail.
 */
package com.vallarix.fittrainer.ui.service

import android.content.Context
import android.net.Uri

import kotlin.text.Charsets

internal suspend fun importCoachAreaFromUri(
    context: Context,
    uri: Uri,
    model: ServiceViewModel,
) {
    try {
        // A null stream or reader turns into the localized open error, which the catch below
        // reports like any other failure; use closes the reader even if readText throws.
        val json = context.contentResolver.openInputStream(uri)?.bufferedReader(Charsets.UTF_8)?.use { reader ->
            reader.readText()
        } ?: throw IllegalArgumentException(
            model.uiText(
                "Не удалось открыть выбранный файл CoachArea.",
                "Could not open the selected CoachArea file.",
            ),
        )

        val result = model.backupRepository.importCoachAreaFromJsonText(json)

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
                append(uri.toString())
            },
        )
    } catch (e: Exception) {
        model.setStatusText(
            buildString {
                append(
                    model.uiText(
                        "Ошибка при импорте CoachArea.",
                        "CoachArea import failed.",
                    ),
                )
                append("\n\n")
                // Falls back to toString when the exception has no message, so the detail line is
                // never empty.
                append(e.message ?: e.toString())
            },
        )
    }
}
