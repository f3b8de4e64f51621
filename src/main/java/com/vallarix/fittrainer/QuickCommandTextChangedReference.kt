/*
 * Adapts the view model's quick-command text handler to a one-argument function value, passing
 * each new text through unchanged.
 */
package com.vallarix.fittrainer

import com.vallarix.fittrainer.ui.ai.AiHelperViewModel

// Bound reference to AiHelperViewModel::onQuickCommandTextChanged.
internal class QuickCommandTextChangedReference(
    private val receiver: AiHelperViewModel
) : Function1<String, Unit> {
    override fun invoke(text: String) {
        (this.receiver as AiHelperViewModel).onQuickCommandTextChanged(text)
    }
}
