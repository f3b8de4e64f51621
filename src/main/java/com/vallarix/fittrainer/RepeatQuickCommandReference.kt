/*
 * Exposes the view model's repeat-from-dialog action as a no-argument function value for use where
 * a callback is expected.
 */
package com.vallarix.fittrainer

import com.vallarix.fittrainer.ui.ai.AiHelperViewModel

// Bound reference to AiHelperViewModel::repeatQuickCommandFromDialog.
internal class RepeatQuickCommandReference(
    private val receiver: AiHelperViewModel
) : Function0<Unit> {
    override fun invoke() {
        (this.receiver as AiHelperViewModel).repeatQuickCommandFromDialog()
    }
}
