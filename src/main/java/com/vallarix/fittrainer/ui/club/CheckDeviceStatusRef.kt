/*
 * Adapts a view model held as Any into a no-argument callback.
 */
package com.vallarix.fittrainer.ui.club

import com.vallarix.fittrainer.ui.service.ServiceViewModel

// Bound reference to ServiceViewModel::checkSkyCatsFitDeviceStatus.
internal class CheckDeviceStatusRef(
    private val viewModel: Any,
) : () -> Unit {
    /**
     * The cast runs on every call, so a wrong type throws here.
     */
    override fun invoke() {
        (viewModel as ServiceViewModel).checkSkyCatsFitDeviceStatus()
    }
}
