/*
 * Builds the UI state of one support ticket thread from a show-ticket response, putting defaults
 * in place of a missing ticket or blank fields. Messages are mapped one by one through the message
 * state's own factory. The closed flag is not stored: it is worked out from the status string each
 * time it is read.
 */
package com.vallarix.fittrainer.ui.service

import com.vallarix.fittrainer.data.club.SkyCatsFitSupportShowTicketResponse
import com.vallarix.fittrainer.i18n.isSkyCatsFitSupportStatusClosed

data class SkyCatsFitSupportThreadUiState(
    val ticketId: Long = 0L,
    val subject: String = "",
    val status: String = "",
    val createdAt: String = "",
    val updatedAt: String = "",
    val messages: List<SkyCatsFitSupportMessageUiState> = emptyList<SkyCatsFitSupportMessageUiState>(),
    val isLoading: Boolean = false,
    val isReplying: Boolean = false,
    val statusText: String = ""
) {
    /**
     * Because this is computed on each read, a copy() with a new status gets a matching closed
     * flag.
     */
    val isClosed: Boolean
        get() = isSkyCatsFitSupportStatusClosed(status)

    companion object {
        fun fromResponse(
            response: SkyCatsFitSupportShowTicketResponse,
            statusText: String,
            isRussian: Boolean = true
        ): SkyCatsFitSupportThreadUiState {
            val ticket = response.ticket
            // A null ticket gives id 0, so the fallback subject then ends in "#0".
            val resolvedId = ticket?.resolvedId ?: 0L
            // A null or blank subject is replaced by a numbered fallback, for example the English
            // "Ticket #42" for ticket 42 when isRussian is false; status likewise falls back to
            // "open".
            val subject = ticket?.subject
                ?.takeIf { it.isNotBlank() }
                ?: if (isRussian) {
                    "\u041e\u0431\u0440\u0430\u0449\u0435\u043d\u0438\u0435 #$resolvedId"
                } else {
                    "Ticket #$resolvedId"
                }
            // isLoading and isReplying always start false here; the caller sets them after
            // building.
            return SkyCatsFitSupportThreadUiState(
                ticketId = resolvedId,
                subject = subject,
                status = ticket?.status?.takeIf { it.isNotBlank() } ?: "open",
                createdAt = ticket?.createdAt.orEmpty(),
                updatedAt = ticket?.updatedAt.orEmpty(),
                messages = response.messages.orEmpty().map(SkyCatsFitSupportMessageUiState::fromDto),
                statusText = statusText
            )
        }
    }
}
