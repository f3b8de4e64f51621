package com.vallarix.fittrainer.ui.service

/**
 * Defaults give the idle state: nothing opening and a null loginUrl.
 */
data class SkyCatsFitWebLoginUiState(
    val isOpeningCabinet: Boolean = false,
    val loginUrl: String? = null,
    val messageText: String = ""
)
