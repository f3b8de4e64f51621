/*
 * Holds one support message as parsed by Gson, accepting several alternative keys for id, text and
 * author, and exposes resolved getters that each pick the first usable one.
 */
package com.vallarix.fittrainer.data.club

import com.google.gson.annotations.SerializedName

data class SkyCatsFitSupportMessageDto(
    val id: Long? = null,
    @SerializedName("message_id") val messageId: Long? = null,
    val message: String? = null,
    val body: String? = null,
    val text: String? = null,
    val content: String? = null,
    val role: String? = null,
    val author: String? = null,
    val sender: String? = null,
    @SerializedName("sender_type") val senderType: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null
) {
    /**
     * Prefers message_id over id, and gives 0 when both are absent.
     */
    val resolvedId: Long
        get() = messageId ?: id ?: 0L

    /**
     * Takes the first non-blank of message, body and text, else content or an empty string.
     */
    val resolvedBody: String
        get() = message?.takeIf { it.isNotBlank() }
            ?: body?.takeIf { it.isNotBlank() }
            ?: text?.takeIf { it.isNotBlank() }
            ?: content.orEmpty()

    /**
     * Uses the same fallback for author, sender and sender_type, then role.
     */
    val resolvedAuthor: String
        get() = author?.takeIf { it.isNotBlank() }
            ?: sender?.takeIf { it.isNotBlank() }
            ?: senderType?.takeIf { it.isNotBlank() }
            ?: role.orEmpty()
}
