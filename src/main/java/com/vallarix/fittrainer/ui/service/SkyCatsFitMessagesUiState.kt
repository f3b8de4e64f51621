package com.vallarix.fittrainer.ui.service

data class SkyCatsFitMessagesUiState(
    val isLoading: Boolean = false,
    val messages: List<SkyCatsFitAdminMessageUiState> = emptyList(),
    val statusText: String = "Сообщения SkyCatsFit пока не проверялись.",
    val isLoaded: Boolean = false,
    val isUnreadCountEstimated: Boolean = false
) {
    val unreadMessages: List<SkyCatsFitAdminMessageUiState>
        get() = messages.filter { !it.isRead }

    val unreadCount: Int
        get() = unreadMessages.size
}
