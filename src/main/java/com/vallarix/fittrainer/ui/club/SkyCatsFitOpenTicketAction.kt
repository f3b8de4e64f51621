/*
 * Click callback that passes the captured ticket's id to the open-ticket handler, reading the id
 * when invoked rather than at construction.
 */
package com.vallarix.fittrainer.ui.club

import com.vallarix.fittrainer.ui.service.SkyCatsFitSupportTicketUiState

internal class SkyCatsFitOpenTicketAction(
    private val onOpenTicket: (Long) -> Unit,
    private val ticket: SkyCatsFitSupportTicketUiState,
) : () -> Unit {
    override fun invoke() {
        onOpenTicket(ticket.id)
    }
}
