/*
 * Pairs a human-readable label with the token string for a message placeholder.
 */
package com.vallarix.fittrainer.ui.messages

data class ClientMessagePlaceholder(
    val label: String,
    val token: String,
)
