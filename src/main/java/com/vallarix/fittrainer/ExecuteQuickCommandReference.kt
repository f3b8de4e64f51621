package com.vallarix.fittrainer

import com.vallarix.fittrainer.ui.ai.AiHelperViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to AiHelperViewModel::executeQuickCommand.
internal class ExecuteQuickCommandReference(
    model: AiHelperViewModel
) : FunctionReferenceImpl(0, model, AiHelperViewModel::class.java, "executeQuickCommand", "executeQuickCommand()V", 0), Function0<Unit> {
    /**
     * Each call goes to the model bound at construction, and arity 0 means no arguments pass
     * through.
     */
    override fun invoke() {
        (this.receiver as AiHelperViewModel).executeQuickCommand()
    }
}
