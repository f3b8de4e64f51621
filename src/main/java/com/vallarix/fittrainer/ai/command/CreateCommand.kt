/*
 * Turns contextual text into a command draft: it validates the text, builds a prompt with the
 * context text, and parses the model's trimmed output on the IO dispatcher.
 */
package com.vallarix.fittrainer.ai.command

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AiHelperCommandRepository.createCommand(
    contextualText: String
): AiCommandDraftResult = withContext(Dispatchers.IO) {
    val contextual = contextualText.trim()

    require(contextual.isNotBlank()) {
        uiText(
            ru = "Текст в контексте пустой.",
            en = "Contextual text is empty."
        )
    }

    val contextText = contextProvider.buildContextText()

    val prompt = buildCreateCommandPrompt(
        contextualText = contextual,
        contextText = contextText
    )

    val rawJson = callOpenAiText(prompt).trim()

    // The trimmed text goes to the parser as the original input.
    parseCommandDraft(
        rawOutput = rawJson,
        originalInputText = contextual
    )
}
