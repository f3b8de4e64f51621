/*
 * Describes a support ticket parsed by Gson, with snake_case JSON keys mapped through
 * SerializedName and every field nullable.
 */
package com.vallarix.fittrainer.data.club

import com.google.gson.annotations.SerializedName

data class SkyCatsFitSupportTicketDto(
    val id: Long? = null,
    @SerializedName("ticket_id") val ticketId: Long? = null,
    val subject: String? = null,
    val status: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    @SerializedName("last_message_at") val lastMessageAt: String? = null,
    @SerializedName("last_message") val lastMessage: String? = null,
    @SerializedName("last_message_preview") val lastMessagePreview: String? = null
) {
    /**
     * Prefers ticket_id over id and falls back to 0, so a ticket with neither reads as 0.
     */
    val resolvedId: Long
        get() = ticketId ?: id ?: 0L
}
