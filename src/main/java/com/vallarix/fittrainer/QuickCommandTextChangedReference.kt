package com.vallarix.fittrainer

import com.vallarix.fittrainer.ui.ai.AiHelperViewModel
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to AiHelperViewModel::onQuickCommandTextChanged.
internal class QuickCommandTextChangedReference(
    model: AiHelperViewModel
) : FunctionReferenceImpl(1, model, AiHelperViewModel::class.java, "onQuickCommandTextChanged", "onQuickCommandTextChanged(Ljava/lang/String;)V", 0), Function1<String, Unit> {
    /**
     * The receiver cast expects the bound model to be an AiHelperViewModel, and arity 1 matches
     * its single String argument.
     */
    override fun invoke(text: String) {
        (this.receiver as AiHelperViewModel).onQuickCommandTextChanged(text)
    }
}
