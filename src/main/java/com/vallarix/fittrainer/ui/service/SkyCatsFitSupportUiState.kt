/*
 * Holds the state of the support ticket list screen; the default status text shows until a load
 * happens.
 */
package com.vallarix.fittrainer.ui.service

data class SkyCatsFitSupportUiState(
    val isLoading: Boolean = false,
    val tickets: List<SkyCatsFitSupportTicketUiState> = emptyList<SkyCatsFitSupportTicketUiState>(),
    val statusText: String = "Поддержка пока не загружалась."
)
