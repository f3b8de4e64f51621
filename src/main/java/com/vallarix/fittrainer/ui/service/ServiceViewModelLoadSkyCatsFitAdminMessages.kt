/*
 * Refreshes the SkyCatsFit admin message list. It can first mark the messages state as loading,
 * then fetches the club messages through the repository. Afterwards it re-reads the club's local
 * state and publishes the mapped messages with the request's status text.
 */
package com.vallarix.fittrainer.ui.service

internal suspend fun loadSkyCatsFitAdminMessages(showLoading: Boolean, model: ServiceViewModel) {
    if (showLoading) {
        model.skyCatsFitMessagesUiState =
            model.skyCatsFitMessagesUiState.copy(
                isLoading = true,
                statusText =
                    model.uiText(
                        "Проверяем сообщения SkyCatsFit...",
                        "Checking SkyCatsFit messages...",
                    ),
            )
    }
    val (messages, requestResult) = model.skyCatsFitClubRepository.loadClubMessages()
    // Rebuilt after the request, so the club state shows what the repository holds locally once
    // the messages have loaded.
    model.skyCatsFitClubUiState =
        SkyCatsFitClubUiState.fromState(model.skyCatsFitClubRepository.getLocalState())
    model.skyCatsFitMessagesUiState =
        model.skyCatsFitMessagesUiState.copy(
            isLoading = false,
            messages = messages.map { message -> SkyCatsFitAdminMessageUiState.fromDto(message, model.isRussianUi()) },
            statusText = requestResult.message,
            isLoaded = true,
        )
}
