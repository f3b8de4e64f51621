/*
 * Wraps the view model's support-ticket load call as a reusable no-argument callback object.
 */
package com.vallarix.fittrainer.ui.club

import com.vallarix.fittrainer.ui.service.ServiceViewModel

internal class SkyCatsFitLoadTicketsAction(
    private val viewModel: ServiceViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.loadSkyCatsFitSupportTickets()
    }
}
