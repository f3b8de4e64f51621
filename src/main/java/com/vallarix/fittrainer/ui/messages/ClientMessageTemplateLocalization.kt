/*
 * Maps each template UI state to its localized default by delegating to
 * DefaultClientMessageTemplateLocalization with a language code. It also offers a normalizer that
 * turns CRLF into LF and trims the text.
 */
package com.vallarix.fittrainer.ui.messages

fun List<ClientMessageTemplateUiState>.localizedDefaultClientMessageTemplates(
    languageCode: String,
): List<ClientMessageTemplateUiState> = map { template ->
    template.localizedDefaultClientMessageTemplate(languageCode)
}

fun ClientMessageTemplateUiState.localizedDefaultClientMessageTemplate(
    languageCode: String,
): ClientMessageTemplateUiState = DefaultClientMessageTemplateLocalization.localize(
    this,
    languageCode,
)

internal fun String.normalizeTemplateText(): String =
    replace("\r\n", "\n").trim()
