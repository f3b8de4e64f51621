/*
 * Builds a screen-ready copy of a club admin message whose text fields are never null: fromDto
 * turns each absent DTO text field into an empty string and gives a blank type or title a default.
 */
package com.vallarix.fittrainer.ui.service

import com.vallarix.fittrainer.data.club.SkyCatsFitClubAdminMessageDto

data class SkyCatsFitAdminMessageUiState(
    val id: Long,
    val type: String,
    val title: String,
    val body: String,
    val actionUrl: String,
    val publishedAt: String,
    val deliveredAt: String,
    val readAt: String,
    val translationLocale: String,
) {
    /**
     * True once readAt has any non-whitespace text, so a message whose readAt was null in the DTO
     * counts as unread.
     */
    val isRead: Boolean
        get() = readAt.isNotBlank()

    companion object {
        fun fromDto(
            dto: SkyCatsFitClubAdminMessageDto,
            isRussian: Boolean = true,
        ): SkyCatsFitAdminMessageUiState {
            return SkyCatsFitAdminMessageUiState(
                id = dto.resolvedId,
                type = dto.type.orEmpty().ifBlank { "info" },
                title = dto.title.orEmpty().ifBlank {
                    // The fallback title's language follows isRussian, which defaults to true.
                    if (isRussian) "Сообщение SkyCatsFit" else "SkyCatsFit message"
                },
                body = dto.body.orEmpty(),
                actionUrl = dto.actionUrl.orEmpty(),
                publishedAt = dto.publishedAt.orEmpty(),
                deliveredAt = dto.deliveredAt.orEmpty(),
                readAt = dto.readAt.orEmpty(),
                translationLocale = dto.translationLocale.orEmpty(),
            )
        }
    }
}
