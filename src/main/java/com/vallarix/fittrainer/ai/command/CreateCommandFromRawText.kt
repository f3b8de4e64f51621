/*
 * Builds a command draft straight from raw command text, using the raw-text prompt and the full
 * context text, then parses the model's trimmed output on the IO dispatcher.
 */
package com.vallarix.fittrainer.ai.command

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AiHelperCommandRepository.createCommandFromRawText(
    rawText: String
): AiCommandDraftResult = withContext(Dispatchers.IO) {
    val normalized = rawText.trim()

    // Whitespace-only text also throws, and it does so before the context is built.
    require(normalized.isNotBlank()) {
        uiText(
            ru = "Текст команды пустой.",
            en = "Command text is empty."
        )
    }

    val contextText = contextProvider.buildContextText()

    val prompt = buildCreateCommandFromRawTextPrompt(
        rawText = normalized,
        contextText = contextText
    )

    val rawJson = callOpenAiText(prompt).trim()

    parseCommandDraft(
        rawOutput = rawJson,
        originalInputText = normalized
    )
}
