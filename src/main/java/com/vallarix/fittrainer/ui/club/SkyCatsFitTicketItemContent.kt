/*
 * Renders one support ticket card in a lazy list slot and wires its click to open that ticket by
 * id.
 */
package com.vallarix.fittrainer.ui.club

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.vallarix.fittrainer.ui.service.SkyCatsFitSupportTicketUiState

internal class SkyCatsFitTicketItemContent(
    private val items: List<SkyCatsFitSupportTicketUiState>,
    private val onOpenTicket: (Long) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val ticket = items[index]
        // Because the action is keyed on both the handler and the ticket, it is rebuilt only when
        // either one changes, and recomposition with equal inputs reuses the same click object.
        val onClick = remember(onOpenTicket, ticket) {
            SkyCatsFitOpenTicketAction(
                onOpenTicket = onOpenTicket,
                ticket = ticket,
            )
        }
        SkyCatsFitSupportTicketCard(
            ticket = ticket,
            onClick = onClick,
        )
    }
}
