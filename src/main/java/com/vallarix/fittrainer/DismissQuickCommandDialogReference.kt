package com.vallarix.fittrainer

import com.vallarix.fittrainer.ui.ai.AiHelperViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to AiHelperViewModel::dismissQuickCommandDialog.
internal class DismissQuickCommandDialogReference(
    model: AiHelperViewModel
) : FunctionReferenceImpl(0, model, AiHelperViewModel::class.java, "dismissQuickCommandDialog", "dismissQuickCommandDialog()V", 0), Function0<Unit> {
    /**
     * Calls dismissQuickCommandDialog on the captured model, with no guard here, so invoking twice
     * calls it twice.
     */
    override fun invoke() {
        (this.receiver as AiHelperViewModel).dismissQuickCommandDialog()
    }
}
