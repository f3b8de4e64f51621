/*
 * Wraps a status and a nullable list of tickets.
 */
package com.vallarix.fittrainer.data.club

data class SkyCatsFitSupportTicketsListResponse(
    val status: String? = null,
    val tickets: List<SkyCatsFitSupportTicketDto>? = null
)
