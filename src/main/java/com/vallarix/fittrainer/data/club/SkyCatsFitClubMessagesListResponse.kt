/*
 * Models a messages-list reply whose status, locale and message list all default to null.
 */
package com.vallarix.fittrainer.data.club

data class SkyCatsFitClubMessagesListResponse(
    val status: String? = null,
    val locale: String? = null,
    val messages: List<SkyCatsFitClubAdminMessageDto>? = null,
)
