/*
 * Turns a support ticket DTO into the state of one row in the ticket list. Null text fields become
 * empty strings, and a blank subject or status gets a default.
 */
package com.vallarix.fittrainer.ui.service

import com.vallarix.fittrainer.data.club.SkyCatsFitSupportTicketDto

data class SkyCatsFitSupportTicketUiState(
    val id: Long,
    val subject: String,
    val status: String,
    val createdAt: String,
    val updatedAt: String,
    val lastMessageAt: String,
    val lastMessagePreview: String
) {
    companion object {
        fun fromDto(dto: SkyCatsFitSupportTicketDto, isRussian: Boolean = true): SkyCatsFitSupportTicketUiState {
            val resolvedId = dto.resolvedId
            // The preview uses lastMessagePreview and falls back to lastMessage only when that is
            // null or blank. A DTO with id 7 and no subject gets "Ticket #7" in English.
            return SkyCatsFitSupportTicketUiState(
                id = resolvedId,
                subject = dto.subject?.takeIf { it.isNotBlank() }
                    ?: if (isRussian) "\u041e\u0431\u0440\u0430\u0449\u0435\u043d\u0438\u0435 #${dto.resolvedId}" else "Ticket #${dto.resolvedId}",
                status = dto.status?.takeIf { it.isNotBlank() } ?: "open",
                createdAt = dto.createdAt.orEmpty(),
                updatedAt = dto.updatedAt.orEmpty(),
                lastMessageAt = dto.lastMessageAt.orEmpty(),
                lastMessagePreview = dto.lastMessagePreview.orEmpty().ifBlank { dto.lastMessage.orEmpty() }
            )
        }
    }
}
