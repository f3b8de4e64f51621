/*
 * Reloads SkyCatsFit admin messages only when the club UI state reports a connection; otherwise it
 * returns without doing anything.
 */
package com.vallarix.fittrainer

import com.vallarix.fittrainer.ui.service.ServiceViewModel

internal fun refreshSkyCatsFitAdminMessages(
    serviceViewModel: ServiceViewModel
) {
    if (!serviceViewModel.skyCatsFitClubUiState.isConnected) return

    serviceViewModel.loadSkyCatsFitAdminMessages(false)
}
