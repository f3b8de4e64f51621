/*
 * Hands a pending SkyCatsFit club payload from the activity to the service view model after
 * switching the selected tab to 11.
 */
package com.vallarix.fittrainer

import androidx.compose.runtime.MutableIntState

import com.vallarix.fittrainer.ui.service.ServiceViewModel

internal fun MainActivity.confirmPendingSkyCatsFitPayload(
    serviceViewModel: ServiceViewModel,
    selectedTab: MutableIntState
) {
    val payload = pendingSkyCatsFitClubPayload ?: return
    // Cleared before confirming, so a later call finds null and cannot confirm the same payload
    // again.
    pendingSkyCatsFitClubPayload = null

    selectedTab.value = 11

    serviceViewModel.confirmSkyCatsFitQrPayload(payload)
}
