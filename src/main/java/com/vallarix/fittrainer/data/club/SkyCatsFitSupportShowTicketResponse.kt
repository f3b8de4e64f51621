/*
 * Wraps a status, one ticket and its messages; each may be null.
 */
package com.vallarix.fittrainer.data.club

data class SkyCatsFitSupportShowTicketResponse(
    val status: String? = null,
    val ticket: SkyCatsFitSupportTicketDto? = null,
    val messages: List<SkyCatsFitSupportMessageDto>? = null
)
