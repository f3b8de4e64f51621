/*
 * Lets a caller trigger the captured view model's quick command through a plain no-argument
 * function value.
 */
package com.vallarix.fittrainer

import com.vallarix.fittrainer.ui.ai.AiHelperViewModel

// Bound reference to AiHelperViewModel::executeQuickCommand.
internal class ExecuteQuickCommandReference(
    private val receiver: AiHelperViewModel
) : Function0<Unit> {
    override fun invoke() {
        (this.receiver as AiHelperViewModel).executeQuickCommand()
    }
}
