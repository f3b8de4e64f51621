package com.vallarix.fittrainer.ui.service

import com.vallarix.fittrainer.data.club.SkyCatsFitSupportMessageDto

data class SkyCatsFitSupportMessageUiState(
    val id: Long,
    val body: String,
    val author: String,
    val createdAt: String
) {
    companion object {
        fun fromDto(dto: SkyCatsFitSupportMessageDto): SkyCatsFitSupportMessageUiState {
            return SkyCatsFitSupportMessageUiState(
                id = dto.resolvedId,
                body = dto.resolvedBody,
                author = dto.resolvedAuthor.ifBlank { "support" },
                createdAt = dto.createdAt.orEmpty()
            )
        }
    }
}
