/*
 * Holds a message template's id, title, body and channel, with the channel kept as a plain string.
 */
package com.vallarix.fittrainer.ui.messages

data class ClientMessageTemplateUiState(
    val id: Long,
    val title: String,
    val body: String,
    val channel: String,
)
