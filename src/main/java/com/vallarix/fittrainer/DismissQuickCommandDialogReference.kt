/*
 * Wraps the view model's quick-command dialog dismissal as a no-argument function object that can
 * be passed as a callback.
 */
package com.vallarix.fittrainer

import com.vallarix.fittrainer.ui.ai.AiHelperViewModel

// Bound reference to AiHelperViewModel::dismissQuickCommandDialog.
internal class DismissQuickCommandDialogReference(
    private val receiver: AiHelperViewModel
) : Function0<Unit> {
    override fun invoke() {
        (this.receiver as AiHelperViewModel).dismissQuickCommandDialog()
    }
}
