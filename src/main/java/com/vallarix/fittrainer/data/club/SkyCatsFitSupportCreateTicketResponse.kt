/*
 * Holds a support ticket creation reply, where ticket_id maps to a Long and every field defaults
 * to null.
 */
package com.vallarix.fittrainer.data.club

import com.google.gson.annotations.SerializedName

data class SkyCatsFitSupportCreateTicketResponse(
    val status: String? = null,
    @SerializedName("ticket_id") val ticketId: Long? = null,
    val ticket: SkyCatsFitSupportTicketDto? = null,
    val message: String? = null
)
