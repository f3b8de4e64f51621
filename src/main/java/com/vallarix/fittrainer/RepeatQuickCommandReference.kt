package com.vallarix.fittrainer

import com.vallarix.fittrainer.ui.ai.AiHelperViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to AiHelperViewModel::repeatQuickCommandFromDialog.
internal class RepeatQuickCommandReference(
    model: AiHelperViewModel
) : FunctionReferenceImpl(0, model, AiHelperViewModel::class.java, "repeatQuickCommandFromDialog", "repeatQuickCommandFromDialog()V", 0), Function0<Unit> {
    /**
     * Forwards to repeatQuickCommandFromDialog on the bound model, whose receiver is fixed when
     * this reference is created.
     */
    override fun invoke() {
        (this.receiver as AiHelperViewModel).repeatQuickCommandFromDialog()
    }
}
