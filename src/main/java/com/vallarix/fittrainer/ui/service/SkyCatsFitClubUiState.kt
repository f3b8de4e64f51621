/*
 * Copies the club connection state field for field into a read-only record for the UI, so screens
 * hold these values rather than the data-layer object.
 */
package com.vallarix.fittrainer.ui.service

import com.vallarix.fittrainer.data.club.SkyCatsFitClubState

data class SkyCatsFitClubUiState(
    val isConnected: Boolean = false,
    val clubPublicId: String = "",
    val deviceUid: String = "",
    val isPremium: Boolean = false,
    val premiumUntil: String = "",
    val recoveryEmailSet: Boolean = false,
    val recoveryEmailVerified: Boolean = false,
    val lastStatusCheckAt: Long = 0L,
) {
    companion object {
        fun fromState(state: SkyCatsFitClubState): SkyCatsFitClubUiState {
            return SkyCatsFitClubUiState(
                isConnected = state.isConnected,
                clubPublicId = state.clubPublicId,
                deviceUid = state.deviceUid,
                isPremium = state.isPremium,
                premiumUntil = state.premiumUntil,
                recoveryEmailSet = state.recoveryEmailSet,
                recoveryEmailVerified = state.recoveryEmailVerified,
                lastStatusCheckAt = state.lastStatusCheckAt,
            )
        }
    }
}
