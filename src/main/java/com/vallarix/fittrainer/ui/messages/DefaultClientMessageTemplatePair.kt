/*
 * Holds one default template's title and body in Russian and English.
 */
package com.vallarix.fittrainer.ui.messages

internal data class DefaultClientMessageTemplatePair(
    val russianTitle: String,
    val russianBody: String,
    val englishTitle: String,
    val englishBody: String
) {
    /**
     * && binds tighter than ||, so the title and body must both come from the same language.
     */
    fun matches(title: String, body: String): Boolean {
        return title == russianTitle && body == russianBody ||
            title == englishTitle && body == englishBody
    }
}
