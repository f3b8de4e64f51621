/*
 * Asks the model to continue recognized text: it validates the text, builds a prompt with the
 * context text, and returns the trimmed reply on the IO dispatcher.
 */
package com.vallarix.fittrainer.ai.command

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AiHelperCommandRepository.continueInContext(rawText: String): String = withContext(Dispatchers.IO) {
    val normalized = rawText.trim()

    // Blank input throws IllegalArgumentException before any context or network call.
    require(normalized.isNotBlank()) {
        uiText(
            ru = "Распознанный текст пустой.",
            en = "Recognized text is empty."
        )
    }

    val contextText = contextProvider.buildContextText()

    val prompt = buildContinuePrompt(
        rawText = normalized,
        contextText = contextText
    )

    val answer = callOpenAiText(prompt).trim()

    answer
}
