/*
 * Recognises a template whose text equals one of the repository's built-in defaults in either
 * Russian or English, and swaps in that default's text for the requested language. Edited or
 * custom templates pass through unchanged.
 */
package com.vallarix.fittrainer.ui.messages

import com.vallarix.fittrainer.data.repository.ClientMessageTemplateRepository

internal object DefaultClientMessageTemplateLocalization {
    /**
     * Pairs Russian and English defaults by position after sorting each list by sortOrder, so both
     * lists must hold the same templates in the same order. zip drops any extras from the longer
     * list. The pairs are built once, on first use of the object.
     */
    private val defaultPairs = ClientMessageTemplateRepository
        .defaultTemplates(0L, "ru")
        .sortedBy { it.sortOrder }
        .zip(
            ClientMessageTemplateRepository
                .defaultTemplates(0L, "en")
                .sortedBy { it.sortOrder }
        )
        .map { (russian, english) ->
            DefaultClientMessageTemplatePair(
                russianTitle = russian.title.normalizeTemplateText(),
                russianBody = russian.body.normalizeTemplateText(),
                englishTitle = english.title.normalizeTemplateText(),
                englishBody = english.body.normalizeTemplateText()
            )
        }

    fun localize(
        template: ClientMessageTemplateUiState,
        languageCode: String
    ): ClientMessageTemplateUiState {
        val normalizedTitle = template.title.normalizeTemplateText()
        val normalizedBody = template.body.normalizeTemplateText()
        // Both sides are normalized, so a template matches only when its title and its body both
        // equal one language's default.
        val pair = defaultPairs.firstOrNull { candidate ->
            candidate.matches(normalizedTitle, normalizedBody)
        } ?: return template

        // Any other code, including an empty one, gets English. For example, "RU" yields Russian
        // and "de" yields English.
        return if (languageCode.lowercase() == "ru") {
            template.copy(title = pair.russianTitle, body = pair.russianBody)
        } else {
            template.copy(title = pair.englishTitle, body = pair.englishBody)
        }
    }
}
