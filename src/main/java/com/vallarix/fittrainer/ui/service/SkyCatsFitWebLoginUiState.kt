package com.vallarix.fittrainer.ui.service

/**
 * Defaults give the idle state: nothing opening and a null loginUrlToOpen.
 */
data class SkyCatsFitWebLoginUiState(
    val isOpeningCabinet: Boolean = false,
    val loginUrlToOpen: String? = null,
    val errorText: String = ""
)
