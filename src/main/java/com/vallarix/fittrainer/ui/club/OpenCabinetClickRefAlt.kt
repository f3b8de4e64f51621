/*
 * Works the same as OpenCabinetClickRef, but as its own class: it casts and forwards the click to
 * the view model.
 */
package com.vallarix.fittrainer.ui.club

import com.vallarix.fittrainer.ui.service.ServiceViewModel

// Second bound reference to ServiceViewModel::onOpenCabinetClick.
internal class OpenCabinetClickRefAlt(
    private val viewModel: Any,
) : () -> Unit {
    /**
     * A view model of another type throws ClassCastException only here.
     */
    override fun invoke() {
        (viewModel as ServiceViewModel).onOpenCabinetClick()
    }
}
